/*
 * Stand-in for Easemob 2.x's EMChat (the SDK is served by no registry): the SDK's set-up entry.
 * The in-memory chat manager needs no set-up, so init and setAppInited have nothing to do.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat INSTANCE = new EMChat();

	private EMChat() {
	}

	public static EMChat getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
	}

	/** The app's listeners are registered; the real SDK starts delivering messages then. */
	public void setAppInited() {
	}
}
