/*
 * Decodes the user record returned at login: identifiers, message-related strings, and the state
 * and service_id codes, on top of Result's status and msg. parse_2 performs the Gson decoding and
 * wraps JsonSyntaxException in AppException, while parse hands back the same object typed as
 * Result. Codes such as state and service_id stay strings, so callers compare them against the
 * values listed in the field comments.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

/**
 * 登陆返回的用户信息
 * 
 */
public class User extends Result implements Serializable{

	private static final long serialVersionUID = -1193713302896238253L;
	
	/**
	 * None of these fields has an initial value, so any key missing from the JSON leaves its field
	 * null.
	 */
	private String syvelor_id;
	private String msg_signature;
	private String msg_encrypt;
	
	/**
	 * 用户登陆成功后， 获取聊天规则和配置信息
	 */
	private String msg_complete;
	
	/**
	 * state :1:默认 ， 2:home 没有审核 ， 3:home审核， 4:救助里时审核
	 */
	private String state;
	private String mobile;
	
	/**
	 *  1：上门服务 2:救助流动站
	 */
	private String service_id; 
	
	public static Result parse(String jsonString) throws AppException {
		User user = parse_2(jsonString);
		return user;
	}
	
	/**
	 * Returns the concrete User so its getters can be used without a cast.
	 */
	public static User parse_2(String jsonString)throws AppException{
		User user = new User();
		try {
			user = gson.fromJson(jsonString, User.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return user;
	}

	public String getSyvelor_id() {
		return syvelor_id;
	}

	public void setSyvelor_id(String syvelor_id) {
		this.syvelor_id = syvelor_id;
	}

	public String getMsg_signature() {
		return msg_signature;
	}

	public void setMsg_signature(String msg_signature) {
		this.msg_signature = msg_signature;
	}

	public String getMsg_encrypt() {
		return msg_encrypt;
	}

	public void setMsg_encrypt(String msg_encrypt) {
		this.msg_encrypt = msg_encrypt;
	}

	public String getMsg_complete() {
		return msg_complete;
	}

	public void setMsg_complete(String msg_complete) {
		this.msg_complete = msg_complete;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}
	
}
