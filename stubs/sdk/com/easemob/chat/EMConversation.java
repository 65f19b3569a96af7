/*
 * Stand-in for Easemob 2.x's EMConversation (the SDK is served by no registry): the in-memory
 * messages exchanged with one peer, oldest first, with the count of unread received ones.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final String username;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadMsgCount;

	EMConversation(String username) {
		this.username = username;
	}

	public String getUserName() {
		return username;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return messages;
	}

	public synchronized int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public synchronized void resetUnreadMsgCount() {
		unreadMsgCount = 0;
	}

	/** Adds the message at the end unless a message with its id is here already. */
	public void addMessage(EMMessage message) {
		add(message, false);
	}

	synchronized void add(EMMessage message, boolean unread) {
		for (EMMessage m : messages) {
			if (m.getMsgId().equals(message.getMsgId())) {
				return;
			}
		}
		messages.add(message);
		if (unread) {
			unreadMsgCount++;
		}
	}
}
