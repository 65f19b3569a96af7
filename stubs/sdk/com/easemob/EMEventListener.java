/*
 * Stand-in for Easemob 2.x's EMEventListener (the SDK is served by no registry): registered with
 * EMChatManager, it is told of chat events.
 */
package com.easemob;

public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
