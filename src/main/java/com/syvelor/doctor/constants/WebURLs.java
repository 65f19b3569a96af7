/*
 * Builds web page URLs that carry the current doctor's session values, msg_signature and
 * msg_encrypt from UserUtil, as query parameters. initUrl adds them to any URL, while the two
 * article getters build fixed paths on URLs.BASEURL_WEB and add doctor_id as well.
 */
package com.syvelor.doctor.constants;

import com.syvelor.doctor.utils.UserUtil;

/**
 * 常用URL
 */
public class WebURLs {

	/**
	 * 默认错误html
	 */
	public static final String LOAD_URL_ERROR = "file:///android_asset/error.html";
	
	/**
	 * 我发表的文章
	 */
	private static final String LOAD_URL_SEND_ARTICLE = "/health/list";
	/**
	 * 系统推荐文章
	 */
	private static final String LOAD_URL_ARTICLE = "/health/list2";
	/**
	 * Adds the pair only when msg_signature is absent, so calling it again does not repeat it, and
	 * uses & when the URL already has a ?. Example: x?a=1 becomes
	 * x?a=1&msg_signature=S&msg_encrypt=E. A null url throws.
	 */
	public static String initUrl(String url){
		StringBuffer sb = new StringBuffer(url);
		if(url.indexOf("msg_signature")<0){
			if(url.indexOf("?")!=-1){
				sb.append("&msg_signature=");
			}else{
				sb.append("?msg_signature=");
			}
			sb.append(UserUtil.getMsgSignature()).
			append("&msg_encrypt=").append(UserUtil.getMsgEncrypt());
		}
		
		return sb.toString();
	}
	public static String getMyArticleUrl(String isselect){
		StringBuffer sb = new StringBuffer(URLs.BASEURL_WEB).append(LOAD_URL_SEND_ARTICLE);
		// The path holds no ?, so this always starts the query with ?isselect=.
		if(LOAD_URL_SEND_ARTICLE.indexOf("?")!=-1){
			sb.append("&isselect=");
		}else{
			sb.append("?isselect=");
		}
		sb.append(isselect).append("&doctor_id=").
			append(UserUtil.getDoctor_id()).
			append("&msg_signature=").
			append(UserUtil.getMsgSignature()).
			append("&msg_encrypt=").append(UserUtil.getMsgEncrypt());
		return sb.toString();
	}
	
	public static String getArticleUrl(){
		StringBuffer sb = new StringBuffer(URLs.BASEURL_WEB).append(LOAD_URL_ARTICLE);
		if(LOAD_URL_ARTICLE.indexOf("?")!=-1){
			sb.append("&doctor_id=");
		}else{
			sb.append("?doctor_id=");
		}
		sb.append(UserUtil.getDoctor_id()).
			append("&msg_signature=").
			append(UserUtil.getMsgSignature()).
			append("&msg_encrypt=").append(UserUtil.getMsgEncrypt());
		return sb.toString();
	}
}
