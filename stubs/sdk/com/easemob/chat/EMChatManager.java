/*
 * Stand-in for Easemob 2.x's EMChatManager (the SDK is served by no registry). An in-memory chat
 * service with no network: accounts, the logged-in user, each account's conversations holding the
 * messages sent and received, and the event listeners. Callbacks answer at once on the calling
 * thread. A sent message also lands, unread, in the receiver's conversation with the sender, which
 * the receiver sees once logged in; a sent picture's URL is its local file's file:// URI. A
 * message from a peer arrives through receiveMessage, a stand-in-only entry point (the real SDK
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
	/** Each account's conversations by peer (key null: no one logged in). */
	private final Map<String, Map<String, EMConversation>> conversations =
			new HashMap<String, Map<String, EMConversation>>();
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

	private synchronized EMConversation conversation(String user, String peer) {
		Map<String, EMConversation> own = conversations.get(user);
		if (own == null) {
			own = new LinkedHashMap<String, EMConversation>();
			conversations.put(user, own);
		}
		EMConversation conversation = own.get(peer);
		if (conversation == null) {
			conversation = new EMConversation(peer);
			own.put(peer, conversation);
		}
		return conversation;
	}

	public synchronized EMConversation getConversation(String username) {
		return conversation(currentUser, username);
	}

	/** The logged-in user's conversations by peer. */
	public synchronized Map<String, EMConversation> getAllConversations() {
		Map<String, EMConversation> own = conversations.get(currentUser);
		return own == null ? new LinkedHashMap<String, EMConversation>() : new LinkedHashMap<String, EMConversation>(own);
	}

	public synchronized boolean deleteConversation(String username) {
		Map<String, EMConversation> own = conversations.get(currentUser);
		return own != null && own.remove(username) != null;
	}

	/**
	 * Stores the message in the conversation with its receiver (once) and sends it: when a user is
	 * logged in, the receiver gets its copy, status SUCCESS and onSuccess; otherwise status FAIL and
	 * onError.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		getConversation(message.getTo()).add(message, false);
		boolean loggedIn = getCurrentUser() != null;
		if (loggedIn) {
			if (message.getBody() instanceof ImageMessageBody) {
				((ImageMessageBody) message.getBody()).uploaded();
			}
			conversation(message.getTo(), message.getFrom()).add(message.receivedCopy(), true);
		}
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

	/** A message is silent through its "em_ignore_notification" ext attribute, which the app sets on none. */
	public boolean isSlientMessage(EMMessage message) {
		return false;
	}
}
