/*
 * Holds the event IDs the app reports to Umeng analytics and two static helpers that send them.
 * Callers pass one of these constants, optionally with a string-to-string attribute map, to
 * onEvent, which forwards it to MobclickAgent. The constants are grouped by screen or feature, and
 * each value is sent exactly as written, so changing a value changes which event the analytics
 * side counts. The class keeps no state, so any code with a Context can call it.
 */
package com.syvelor.doctor.constants;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 友盟统计自定义事件
 *
 */
public class UmengEvents {

	//消息提醒
	public static final String NOTICE = "notice";
	public static final String NOTICE_SUMMIT = "notice_summit";
	
	//资格认证	
	public static final String CERTIFICATION = "certification";
	/**
	 * CERTIFICATION above is the ID IconOnClickListener sends for the qualification icon; this
	 * submit ID and the four numbered picture IDs below are each counted as separate events.
	 */
	public static final String CERTIFICATION_SUMMIT = "certification_summit";
	public static final String CERT_FIRST_PICTURE = "cert_first_picture";
	public static final String CERT_SECOND_PICTURE = "cert_second_picture";
	public static final String CERT_THIRD_PICTURE = "cert_third_picture";
	public static final String CERT_FOURTH_PICTURE = "cert_fourth_picture";
	
	//消息邀约患者	
	public static final String INVITE_PATIENT = "invite_patient";
	public static final String INVITE_PATIENT_MSG = "invite_patient_msg";
	public static final String INVITE_PATIENT_WECHAT = "invite_patient_wechat";
	public static final String INVITE_PATIENT_WECHATGROUP = "invite_patient_wechatgroup";
	
	/**
	 * Sent by IconOnClickListener.go2Activity right after it opens InvitePatientActivity for the
	 * invite icon type.
	 */
	public static final String HOME_INVITE_PATIENT = "home_invite_patient";	//首页
	
	//我的积分	
	public static final String MY_ACCOUNT = "my_account";
	/**
	 * Withdrawal submit and apply are reported apart from MY_ACCOUNT, which IconOnClickListener
	 * sends when the account icon is chosen.
	 */
	public static final String WITHDRAWALS_SUMMIT = "withdrawals_summit";
	public static final String WITHDRAWALS_APPLY = "withdrawals_apply";
	
	//发表咨询	
	public static final String CONSULT_TEXT = "consult_text";
	public static final String CONSULT_VOICE = "consult_voice";
	public static final String CONSULT_PICTURE = "consult_picture";
	public static final String CONSULT_ARTICLE = "consult_article";
	public static final String CONSULT_DIALOGUE = "consult_dialogue";
	public static final String CONSULT_END = "consult_end";
	public static final String CONSULT_NOTICE = "consult_notice";
	
	//咨询	
	public static final String CONSULT_DETAIL = "consult_detail";
	public static final String PATIENT_CATEGORY = "patient_category";
	public static final String CONSULT_ADD = "consult_add";
	
	/**
	 * The after-consultation event has two sub-IDs, replied and not replied, so the two cases can
	 * be counted apart.
	 */
	public static final String AFTER_CONSULTATION = "after_consultation";
	public static final String AFTER_CONSULTATION_REPLIED = "after_consultation_replied";
	public static final String AFTER_CONSULTATION_NOT_REPLY = "after_consultation_not_reply";
	
	//回访	
	public static final String VISIT_TEXT = "visit_text";
	public static final String VISIT_VOICE = "visit_voice";
	public static final String VISIT_PICTURE = "visit_picture";
	public static final String VISIT_ARTICLE = "visit_article";
	public static final String VISIT_DIALOGUE = "visit_dialogue";
	public static final String VISIT_END = "visit_end";
	public static final String VISIT_NOTICE = "visit_notice";
	
	//回访患者	
	public static final String VISIT_ADD = "visit_add";
	
	//我关注的患者
	public static final String VISIT_PATIENT_RECORD = "visit_patient_record";
	public static final String MY_PATIENT = "my_patient";
	public static final String DISEASE_CATEGORY = "disease_category";
	/**
	 * The visit, click item, label and label save set repeats below for the consulted, thanked and
	 * concerned patient lists, each with its own IDs; values such as visit_mypetient must stay
	 * exactly as written to keep matching the analytics side.
	 */
	public static final String VISIT_MYPETIENT = "visit_mypetient";
	public static final String CLICK_MYPETIENT_ITEM = "click_mypetient_item";
	public static final String MYPATIENT_LABEL = "mypatient_label";
	public static final String MYPATIENT_LABEL_SAVE = "mypatient_label_save";
	
	
	//发送信息给患者
	public static final String SEND_MSG_PATIENT = "send_msg_patient";
	public static final String LABEL_CATEGORY = "label_category";
	
	public static final String OPEN_MAIL_LIST = "open_mail_list";
	public static final String CONSULTED_PATIENT = "consulted_patient";	//我咨询的患者
	public static final String VISIT_CONSULTEDPETIENT = "visit_consultedpetient";
	public static final String CLICK_CONSULTEDPETIENT_ITEM = "click_consultedpetient_item";
	public static final String CONSULTEDPATIENT_LABEL = "consultedpatient_label";
	public static final String CONSULTEDPATIENT_LABEL_SAVE = "consultedpatient_label_save";
	
	//感谢患者
	public static final String THANKED_PATIENT = "thanked_patient";	//我感谢的患者
	public static final String VISIT_THANKEDPETIENT = "visit_thankedpetient";
	public static final String CLICK_THANKEDPETIENT_ITEM = "click_thankedpetient_item";
	public static final String THANKEDPATIENT_LABEL = "thankedpatient_label";
	public static final String THANKEDPATIENT_LABEL_SAVE = "thankedpatient_label_save";
	
	public static final String CONCERNED_PATIENT = "concerned_patient";		//关注我的患者
	public static final String VISIT_CONCERNEDPETIENT = "visit_concernedpetient";
	public static final String CLICK_CONCERNEDPETIENT_ITEM = "click_concernedpetient_item";
	public static final String CONCERNEDPATIENT_LABEL = "concernedpatient_label";
	public static final String CONCERNEDPATIENT_LABEL_SAVE = "concernedpatient_label_save";
	
	//健康科普
	public static final String PATIENT_EDUCATION = "patient_education";	//健康科普
	public static final String CONTACT_LIST = "contact_list";			//通讯录
	public static final String CLICK_COLLEAGES_ITEM = "click_colleages_item";
	/**
	 * Sent by IconOnClickListener for the friendship icon type, after MedicalCircleActivity is
	 * opened.
	 */
	public static final String CONTACT_RELATIONSHIP = "contact_relationship";				//人脉圈		
	
	//同事
	public static final String COLLEAGUES = "colleagues";//同事
	public static final String HOME_PAGE = "home_page";
	
	public static final String CLICK_SCHOOLMATES_ITEM = "click_schoolmates_item";
	
	//同学
	public static final String SCHOOLMATES = "schoolmates";	      //同班同学	
	public static final String CLICK_EDUCATION_ITEM = "click_education_item";
	
	//日程
	public static final String ME = "me";								//我的	
	/**
	 * IconOnClickListener sends this only when msg_complete is neither "1" nor "2", just before
	 * opening the schedule screen.
	 */
	public static final String CALENDAR = "calendar";					//日程
	public static final String CALENDAR_PAUSE = "calendar_pause";	 		//日程
	
	//推荐医生
	public static final String RECOMMEND_DOCTOR = "recommend_doctor";
	/**
	 * One ID per share target, so each channel of a doctor recommendation is counted on its own.
	 */
	public static final String RECOMMEND_DOCTOR_WECHAT = "recommend_doctor_wechat";
	public static final String RECOMMEND_DOCTOR_WECHATGROUP = "recommend_doctor_wechatgroup";
	public static final String RECOMMEND_DOCTOR_WEIBO = "recommend_doctor_weibo";
	public static final String RECOMMEND_DOCTOR_QQ = "recommend_doctor_qq";
	public static final String RECOMMEND_DOCTOR_QQSPACE = "recommend_doctor_qqspace";
	public static final String SAVE_QR_CODE = "save_qr_code";				//保存二维码		
	
	//推荐医生列表
	public static final String RECOMMENDED_DOCTORS = "recommended_doctors";
	public static final String CLICK_RECOMMENDED_DOCTORS_ITEM = "click_recommended_doctors_item";
	public static final String RECOMMENDED_ITEM_SEND_MSG = "recommended_item_send_msg";
	
	//客服
	public static final String CUSTOMER_SERVICE = "customer_service"; //客服	
	/**
	 * CUSTOMER_SERVICE above is sent for the assistant icon before the chat opens; this ID is for
	 * sending a message there.
	 */
	public static final String CUSTOMER_SERVICE_SEND_MSG = "customer_service_send_msg";
	
	//设置
	public static final String SETUP = "setup";
	
	//绑定银行卡
	public static final String APPLY_CARD = "apply_card"; // 申请名片
	/**
	 * APPLY_CARD above is sent when the apply icon opens the card URL; this is the separate submit
	 * step.
	 */
	public static final String SUMMIT_APPLY_CARD = "summit_apply_card"; // 申请名片提交
	public static final String SUMMIT_BINDING_ACCOUNT = "summit_binding_account"; // 绑定银行卡提交
	public static final String BINDING_ACCOUNT = "binding_account"; // 绑定银行卡
	public static final String SELECT_ACCOUNT = "select_account"; // 选择开户行
	
	//个人信息
	public static final String PERSONAL_INFO = "personal_info"; // 个人信息
	public static final String PERSONAL_INFO_HELP = "personal_info_help"; // 个人信息
	public static final String PERSONAL_INFO_SUMMIT = "personal_info_summit"; // 个人信息
	
	/**
	 * Sends an event with no attributes. Any Exception from the analytics call is caught and
	 * printed, so a reporting failure does not stop the code that follows, such as the jumps in
	 * IconOnClickListener.go2Activity.
	 */
	public static void onEvent(Context context, String eventId) {
		try {
			MobclickAgent.onEvent(context, eventId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the plain overload, but passes the attribute map along with the event ID; failures
	 * are caught and printed in the same way.
	 */
	public static void onEvent(Context context, String eventId,
			HashMap<String, String> map) {
		try {
			MobclickAgent.onEvent(context, eventId, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
