/*
 * Stand-in for Easemob 2.x's EMChatManager (the SDK is served by no registry). An in-memory chat
 * service with no network: accounts, the logged-in user, conversations holding the messages sent
 * and received, and the event listeners. Callbacks answer at once on the calling thread.
 * A message from a peer arrives through receiveMessage, a stand-in-only entry point (the real SDK
 * receives it from its server): it is stored and the listeners get EventNewMessage.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	private static final EMChatManager INSTANCE = new EMChatManager();

	private final Map<String, String> accounts = new HashMap<String, String>();
	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
	/** Each listener with the events it asked for (null: all events). */
	private final Map<EMEventListener, List<EMNotifierEvent.Event>> listeners =
			new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
	private final EMChatOptions chatOptions = new EMChatOptions();
	private String currentUser;

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/** Creates the account; throws when the user name is empty or already taken. */
	public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
		if (username == null || username.length() == 0) {
			throw new EaseMobException("illegal user name");
		}
		if (accounts.containsKey(username)) {
			throw new EaseMobException("user already exists");
		}
		accounts.put(username, password);
	}

	/** Logs in when the account exists with this password; otherwise onError. */
	public void login(String username, String password, EMCallBack callback) {
		boolean ok;
		synchronized (this) {
			ok = username != null && password != null && password.equals(accounts.get(username));
			if (ok) {
				currentUser = username;
			}
		}
		if (callback != null) {
			if (ok) {
				callback.onSuccess();
			} else {
				callback.onError(-1, "invalid user name or password");
			}
		}
	}

	public synchronized void logout() {
		currentUser = null;
	}

	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	/** The real SDK loads the local database here; the conversations are in memory already. */
	public void loadAllConversations() {
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public synchronized boolean deleteConversation(String username) {
		return conversations.remove(username) != null;
	}

	/**
	 * Stores the message in the receiver's conversation (once) and "sends" it: status SUCCESS and
	 * onSuccess when a user is logged in, otherwise status FAIL and onError.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		getConversation(message.getTo()).add(message, false);
		boolean loggedIn = getCurrentUser() != null;
		message.status = loggedIn ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
		if (callback != null) {
			if (loggedIn) {
				callback.onSuccess();
			} else {
				callback.onError(-1, "not logged in");
			}
		}
	}

	/**
	 * Stand-in only: a message from a peer arrives (see EMMessage.createReceiveMessage). It is
	 * added, unread, to the sender's conversation, and the listeners get EventNewMessage on the
	 * calling thread.
	 */
	public void receiveMessage(EMMessage message) {
		getConversation(message.getFrom()).add(message, true);
		EMNotifierEvent.Event event = EMNotifierEvent.Event.EventNewMessage;
		EMNotifierEvent notifierEvent = new EMNotifierEvent(event, message);
		List<EMEventListener> targets = new ArrayList<EMEventListener>();
		synchronized (this) {
			for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : listeners.entrySet()) {
				if (entry.getValue() == null || entry.getValue().contains(event)) {
					targets.add(entry.getKey());
				}
			}
		}
		for (EMEventListener listener : targets) {
			listener.onEvent(notifierEvent);
		}
	}

	public synchronized void registerEventListener(EMEventListener listener) {
		listeners.put(listener, null);
	}

	public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		listeners.put(listener, Arrays.asList(events));
	}

	public synchronized void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}

	/** A message is silent through its "em_ignore_notification" ext attribute; none has any here. */
	public boolean isSlientMessage(EMMessage message) {
		return false;
	}
}
