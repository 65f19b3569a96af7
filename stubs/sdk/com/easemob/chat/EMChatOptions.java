/*
 * Stand-in for Easemob 2.x's EMChatOptions (the SDK is served by no registry): the chat settings
 * the app applies (contact roster, speaker playback). The in-memory chat manager has no roster and
 * plays nothing, so they change nothing and are not kept.
 */
package com.easemob.chat;

public class EMChatOptions {

	public void setUseRoster(boolean useRoster) {
	}

	public void setUseSpeaker(boolean useSpeaker) {
	}
}
