/*
 * Stand-in for Easemob 2.x's EMMessage (the SDK is served by no registry): a one-to-one chat
 * message held in memory by the stand-in EMChatManager, with its type, body, sender, receiver and
 * ext attributes. A message to send comes from createSendMessage (sender: the logged-in user;
 * receiver: setReceipt); a message from a peer (see EMChatManager.receiveMessage) from
 * createReceiveMessage (receiver: the logged-in user; sender: setFrom).
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;
import java.util.UUID;

public class EMMessage {

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	private final String msgId = UUID.randomUUID().toString();
	private final Type type;
	public Direct direct;
	/** CREATE for a new message to send, INPROGRESS while sending, then SUCCESS or FAIL. */
	public Status status;
	private final ChatType chatType = ChatType.Chat;
	private MessageBody body;
	private String from;
	private String to;
	private final long msgTime = System.currentTimeMillis();
	private boolean isAcked;
	private boolean isDelivered;
	private final Hashtable<String, Object> attributes = new Hashtable<String, Object>();

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		this.status = direct == Direct.SEND ? Status.CREATE : Status.SUCCESS;
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	public static EMMessage createReceiveMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.RECEIVE);
		message.to = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	public String getMsgId() {
		return msgId;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public MessageBody getBody() {
		return body;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	/** Sets the receiver of a message to send. */
	public void setReceipt(String username) {
		this.to = username;
	}

	/** The peer of the conversation: the sender of a received message, the receiver of a sent one. */
	public String getUserName() {
		return direct == Direct.RECEIVE ? from : to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setAcked(boolean acked) {
		this.isAcked = acked;
	}

	public void setDelivered(boolean delivered) {
		this.isDelivered = delivered;
	}

	public void setAttribute(String attr, String value) {
		attributes.put(attr, value);
	}

	public void setAttribute(String attr, JSONObject value) {
		attributes.put(attr, value);
	}

	/** A String attribute, or a JSON attribute as its text; throws when the attribute is missing. */
	public String getStringAttribute(String attr) throws EaseMobException {
		Object value = attributes.get(attr);
		if (value == null) {
			throw new EaseMobException("attribute " + attr + " not found");
		}
		return value.toString();
	}

	public String getStringAttribute(String attr, String defaultValue) {
		Object value = attributes.get(attr);
		return value == null ? defaultValue : value.toString();
	}

	/** A JSON attribute, or a String attribute parsed as JSON; throws when missing or not JSON. */
	public JSONObject getJSONObjectAttribute(String attr) throws EaseMobException {
		Object value = attributes.get(attr);
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		if (value instanceof String) {
			try {
				return new JSONObject((String) value);
			} catch (JSONException e) {
				throw new EaseMobException("attribute " + attr + " is not a JSON object");
			}
		}
		throw new EaseMobException("attribute " + attr + " not found");
	}

	boolean isSilent() {
		Object value = attributes.get("em_ignore_notification");
		return Boolean.TRUE.equals(value) || "true".equals(value);
	}

	@Override
	public String toString() {
		return "msg{from:" + from + ", to:" + to + ", type:" + type + ", id:" + msgId + "}";
	}
}
