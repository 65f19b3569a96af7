/*
 * Defines the five send operations a chat screen can call, each taking the message plus variable
 * string parameters whose meaning each subclass sets; ConsultSendMessage and VisitSendMessage
 * implement them.
 */
package com.syvelor.doctor.ui.chat.component.send;

import com.syvelor.doctor.bean.JsParameter;
import com.syvelor.doctor.bean.NoticeList.Notice;

import java.util.List;

public abstract class SendMessage<T>{
	
	
	/**
	 * 发送文字
	 */
	public abstract void sendText(T message,String... params);
	
	/**
	 * 发送图片
	 */
	public abstract void sendPic(T message,String... params);
	
	/**
	 * 发送语音
	 */
	public abstract void sendVoice(T message,String... params);
	
	/**
	 * 群发文章
	 */
	public abstract void sendArticle(T message,List<JsParameter> list,String... params);
	
	/**
	 * 群发通知
	 */
	public abstract void sendNotice(T message,List<Notice> list,String... params);

}
