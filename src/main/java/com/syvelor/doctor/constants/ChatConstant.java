/*
 * Constants for chat: the attribute name carrying a pushed command type, broadcast action and
 * extra keys for new messages, and numeric codes for each kind of chat entry.
 */
package com.syvelor.doctor.constants;

public class ChatConstant {
	//广播和im推送的login指令发送过来的通知指令类型字段
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

	public static final String ASSIGN_SERVICER = "assign_servicer";

	//广播推送action
	public static final String NEW_MESSAGE_ACTION = "new.message.action";
	public static final String NEW_MESSAGE_EXTRA = "new.message.extra";  //新消息的id
	public static final String NEW_MESSAGE_TYPE = "new.message.type" ;  //新数据类型
	/**
	 * Type codes are strings, not ints, so they must be compared with equals, for example "1" for
	 * a review.
	 */
	public static final String NEW_MESSAGE_TYPE_CONSULT = "0";
	public static final String NEW_MESSAGE_TYPE_REVIEW = "1";
	public static final String NEW_MESSAGE_TYPE_THINKS = "2";

	//聊天信息类型
	public static final int CHAT_PATIENT_TEXT = 0;
	public static final int CHAT_PATIENT_IMAGE = 1;
	public static final int CHAT_PATIENT_IMAGE_AND_TEXT = 2;
	public static final int CHAT_DOCTOR_TEXT = 3;
	public static final int CHAT_DOCTOR_VOICE = 4;
	public static final int CHAT_SYSTEM = 5;
	public static final int CHAT_DOCTOR_IMAGE = 6;
	public static final int CHAT_DOCTOR_NOTICE = 7;
	//群发系统消息
	public static final int CHAT_MASS_SYSTEM = 8;
}
