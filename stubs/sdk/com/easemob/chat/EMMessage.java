/*
 * Stand-in for Easemob 2.x's EMMessage (the SDK is served by no registry): a one-to-one chat
 * message held in memory by the stand-in EMChatManager, with its type, body, sender, receiver and
 * time. A message to send comes from createSendMessage (sender: the logged-in user; receiver:
 * setReceipt). createReceiveMessage and setFrom are stand-in only: they make a message from a peer
 * (receiver: the logged-in user) for EMChatManager.receiveMessage. Nothing sets ext attributes
 * here, so a message has none.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONObject;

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

	private final String msgId = UUID.randomUUID().toString();
	private final Type type;
	public Direct direct;
	/** CREATE for a new message to send, INPROGRESS while sending, then SUCCESS or FAIL. */
	public Status status;
	private MessageBody body;
	private String from;
	private String to;
	private final long msgTime = System.currentTimeMillis();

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

	/** Throws: a message has no ext attributes here (see above). */
	public String getStringAttribute(String attr) throws EaseMobException {
		throw new EaseMobException("attribute " + attr + " not found");
	}

	/** The default: a message has no ext attributes here (see above). */
	public String getStringAttribute(String attr, String defaultValue) {
		return defaultValue;
	}

	/** Throws: a message has no ext attributes here (see above). */
	public JSONObject getJSONObjectAttribute(String attr) throws EaseMobException {
		throw new EaseMobException("attribute " + attr + " not found");
	}

	@Override
	public String toString() {
		return "msg{from:" + from + ", to:" + to + ", type:" + type + ", id:" + msgId + "}";
	}
}
