/*
 * Stand-in for Easemob 2.x's VoiceMessageBody (the SDK is served by no registry): the voice file
 * of a VOICE message and its length in seconds.
 */
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends MessageBody {

	private final String localUrl;
	private final int length;

	public VoiceMessageBody(File voiceFile, int duration) {
		this.localUrl = voiceFile.getAbsolutePath();
		this.length = duration;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public int getLength() {
		return length;
	}
}
