/*
 * Chat message model that mixes fields read from the server with state the app keeps locally. The
 * string fields that come from JSON default to empty strings. localPath, position and sendState
 * track a message the app is still sending. indexOfSending locates such a row in a list by its
 * position and SENDING state.
 */
package com.syvelor.doctor.bean;

import java.io.Serializable;
import java.util.List;

public class ChatNewMessage extends Result implements Serializable{
	private static final long serialVersionUID = -7338863355781957816L;
	public enum SendState{
		SENDING,
		SEND_SUCCESS,
		SEND_FAIL
	}
	
	/**
	 * These initializers run in the implicit no-arg constructor, so keys missing from the JSON
	 * leave "" rather than null.
	 */
	private String remark="";
	private String content_type="";
	private String ask_content="";
	private String ask_picture="";
	private String ask_voice="";
	private String record_time="";
	private String link_url="";
	
	private String localPath;
	private int position;
	/**
	 * Defaults to SEND_SUCCESS, so messages built from server data count as already sent; only
	 * code that sets SENDING marks a row as pending.
	 */
	private SendState sendState=SendState.SEND_SUCCESS;
	
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getLocalPath() {
		return localPath;
	}
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	/**
	 * The index in list of the row still sending with the given position, or -1 once a reload has
	 * replaced that row.
	 */
	public static int indexOfSending(List<? extends ChatNewMessage> list, int position) {
		// The scan runs from the end, so the last matching row wins. For example, if a 5-row list
		// has row 4 in SENDING with position 7, a call with 7 returns 4. An empty list returns -1.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getSendState() == SendState.SENDING && list.get(i).getPosition() == position) {
				return i;
			}
		}
		return -1;
	}
	public SendState getSendState() {
		return sendState;
	}
	public void setSendState(SendState sendState) {
		this.sendState = sendState;
	}
	
	public String getContent_type() {
		return content_type;
	}
	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}
	public String getAsk_content() {
		return ask_content;
	}
	public void setAsk_content(String ask_content) {
		this.ask_content = ask_content;
	}
	public String getAsk_picture() {
		return ask_picture;
	}
	public void setAsk_picture(String ask_picture) {
		this.ask_picture = ask_picture;
	}
	public String getAsk_voice() {
		return ask_voice;
	}
	public void setAsk_voice(String ask_voice) {
		this.ask_voice = ask_voice;
	}
	public String getRecord_time() {
		return record_time;
	}
	public void setRecord_time(String record_time) {
		this.record_time = record_time;
	}
	public String getLink_url() {
		return link_url;
	}
	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
	
}
