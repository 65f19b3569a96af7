/*
 * Stand-in for Easemob 2.x's EMMessage (the SDK is served by no registry): a one-to-one chat
 * message held in memory by the stand-in EMChatManager, with its type, body, sender, receiver and
 * time. A message to send comes from createSendMessage (sender: the logged-in user; receiver:
 * setReceipt). createReceiveMessage and setFrom are stand-in only: they make a message from a peer
 * (receiver: the logged-in user) for EMChatManager.receiveMessage. Ext attributes are held by
 * name, as a string or a JSON object.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

	public enum Type {
		TXT, IMAGE, VOICE
	}

	public enum ChatType {
		Chat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	private final String msgId;
	private final Type type;
	public Direct direct;
	/** CREATE for a new message to send, INPROGRESS while sending, then SUCCESS or FAIL. */
	public Status status;
	private MessageBody body;
	private String from;
	private String to;
	private final long msgTime;
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	private EMMessage(Type type, Direct direct, String msgId, long msgTime) {
		this.type = type;
		this.direct = direct;
		this.status = direct == Direct.SEND ? Status.CREATE : Status.SUCCESS;
		this.msgId = msgId;
		this.msgTime = msgTime;
	}

	private EMMessage(Type type, Direct direct) {
		this(type, direct, UUID.randomUUID().toString(), System.currentTimeMillis());
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	/** Stand-in only (see above). */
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

	/** One-to-one chat only here. */
	public ChatType getChatType() {
		return ChatType.Chat;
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

	/** Stand-in only (see above). */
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

	/** Read receipts: there is no peer here to tell. */
	public void setAcked(boolean acked) {
	}

	/** Delivery receipts: there is no peer here to tell. */
	public void setDelivered(boolean delivered) {
	}

	/** The copy that the receiver of a sent message gets: same id, time, body and attributes. */
	EMMessage receivedCopy() {
		EMMessage copy = new EMMessage(type, Direct.RECEIVE, msgId, msgTime);
		copy.body = body;
		copy.from = from;
		copy.to = to;
		copy.attributes.putAll(attributes);
		return copy;
	}

	public void setAttribute(String attr, String value) {
		attributes.put(attr, value);
	}

	public void setAttribute(String attr, JSONObject value) {
		attributes.put(attr, value);
	}

	/** The attribute as text (a JSON object as its JSON text); throws when the message has none by that name. */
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

	/** Throws when the message has no JSON object attribute by that name. */
	public JSONObject getJSONObjectAttribute(String attr) throws EaseMobException {
		Object value = attributes.get(attr);
		if (!(value instanceof JSONObject)) {
			throw new EaseMobException("attribute " + attr + " not found");
		}
		return (JSONObject) value;
	}

	@Override
	public String toString() {
		return "msg{from:" + from + ", to:" + to + ", type:" + type + ", id:" + msgId + "}";
	}
}
