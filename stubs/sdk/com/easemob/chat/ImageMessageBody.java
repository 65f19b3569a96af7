/*
 * Stand-in for Easemob 2.x's ImageMessageBody (the SDK is served by no registry): the picture of
 * an IMAGE message. With no chat server nothing is uploaded, so a sent picture has only its local
 * file and no remote URL.
 */
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {

	private final String localUrl;

	public ImageMessageBody(File imageFile) {
		this.localUrl = imageFile.getAbsolutePath();
	}

	public String getLocalUrl() {
		return localUrl;
	}

	/** The uploaded picture's URL; none here (see above). */
	public String getRemoteUrl() {
		return null;
	}
}
