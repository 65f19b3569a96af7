package com.syvelor.doctor.bean;

import java.io.Serializable;

/**
 * One entry of the JSON arrays a web page hands to the app (titlebuttondata, sendarticledata):
 * {"title","url","isselect"}. isselect "1" marks the selected title button.
 */
public class JsParameter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String url;
	private String isselect;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getIsselect() {
		return isselect;
	}
}
