/*
 * Holds page-opening parameters as a Gson-mapped bean whose fields all start as empty strings.
 * parse turns a JSON string into it and, on any exception, prints the stack trace and returns a
 * fresh instance with those empty defaults instead of throwing.
 */
package com.syvelor.doctor.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 描述：JS可调用的实体
 */
public class JsCNData implements Serializable {
	public static final String KEY = "CNData.key";
	private static final long serialVersionUID = 4050103405167852695L;

	/**
	 * JSON keys must match these field names exactly, such as openurl and toolbuttonurl. Keys
	 * missing from the JSON keep these empty-string initializers, because Gson builds the object
	 * through the no-arg constructor.
	 */
	private String openurl="";
	private String title="";// 标题
	private String toolbutton="";// 是否显示分享按钮：0不显示/1显示
	private String toolbuttonurl="";// 分享链接
	private String tel="";
 
	/**
	 * The default instance is returned only when fromJson throws. For a null or empty string Gson
	 * returns null without throwing, so the result can then be null.
	 */
	public static JsCNData parse(String json) {
		JsCNData res = new JsCNData();

		try {
			Gson gson = new Gson();
			res = gson.fromJson(json, JsCNData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public String getOpenurl() {
		return openurl;
	}

	public void setOpenurl(String openurl) {
		this.openurl = openurl;	
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getToolbutton() {
		return toolbutton;
	}

	public void setToolbutton(String toolbutton) {
		this.toolbutton = toolbutton;
	}

	public String getToolbuttonurl() {
		return toolbuttonurl;
	}

	public void setToolbuttonurl(String toolbuttonUrl) {
		this.toolbuttonurl = toolbuttonUrl;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
