/*
 * Holds one pushed chat notification decoded from JSON: consult, visit and doctor identifiers, the
 * message body and type, the reply status and an unread count. parse_2 does the Gson decoding and
 * wraps syntax errors in AppException, while parse returns the same object typed as Result.
 * Because Gson maps fields by name, each private field reads the JSON key spelled the same way.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

public class PushNewMessage extends Result implements Serializable {

	private static final long serialVersionUID = -616623924762338405L;

	/**
	 * Static, so Gson neither reads nor writes it. It is a fixed name string, not message data.
	 */
	public static final String KEY="PushNewMessage.Key";
	
	private String consult_id;
	private String visit_id;
	private String doctor_id;
	private String record_time;
	private String patient_photo;
	private String content_type;
	private String doctor_reply_status;
	/**
	 * Stays "0" when the JSON omits count, because Gson builds the object through its no-argument
	 * constructor before filling fields.
	 */
	private String count="0"; 
	private String msg_content;
	private String msg_type;
	
	/**
	 * Static, so it hides Result.parse rather than overriding it. The class named at the call site
	 * decides which parser runs.
	 */
	public static Result parse(String jsonString) throws AppException {
		PushNewMessage messageBean = parse_2(jsonString);
		
		return messageBean;
	}
	
	public static PushNewMessage parse_2(String jsonString)throws AppException {
		PushNewMessage messageBean = new PushNewMessage();
		 
		try {
			messageBean = gson.fromJson(jsonString, PushNewMessage.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		 
		return messageBean;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getDoctor_reply_status() {
		return doctor_reply_status;
	}

	public void setDoctor_reply_status(String doctor_reply_status) {
		this.doctor_reply_status = doctor_reply_status;
	}

	public String getPatient_photo() {
		return patient_photo;
	}

	public void setPatient_photo(String patient_photo) {
		this.patient_photo = patient_photo;
	}

	public String getRecord_time() {
		return record_time;
	}

	public void setRecord_time(String record_time) {
		this.record_time = record_time;
	}

	public String getDoctor_id() {
		return doctor_id;
	}

	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}

	public String getVisit_id() {
		return visit_id;
	}

	public void setVisit_id(String visit_id) {
		this.visit_id = visit_id;
	}

	public String getConsult_id() {
		return consult_id;
	}

	public void setConsult_id(String consult_id) {
		this.consult_id = consult_id;
	}

	public String getMsg_content() {
		return msg_content;
	}

	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public String getContent_type() {
		return content_type;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}
	
}
