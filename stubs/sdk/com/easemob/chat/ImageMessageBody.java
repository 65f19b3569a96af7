/*
 * Stand-in for Easemob 2.x's ImageMessageBody (the SDK is served by no registry): the picture of
 * an IMAGE message. With no chat server nothing is uploaded: sending gives the picture its local
 * file's file:// URI as the URL it was "uploaded" to, which the receiver shows.
 */
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {

	private final String localUrl;
	private String remoteUrl;

	public ImageMessageBody(File imageFile) {
		this.localUrl = imageFile.getAbsolutePath();
	}

	public String getLocalUrl() {
		return localUrl;
	}

	/** The "uploaded" picture's URL: null until the message is sent (see above). */
	public String getRemoteUrl() {
		return remoteUrl;
	}

	/** Stand-in only: EMChatManager.sendMessage "uploads" the picture. */
	void uploaded() {
		remoteUrl = "file://" + localUrl;
	}
}
