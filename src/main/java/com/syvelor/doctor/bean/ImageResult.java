package com.syvelor.doctor.bean;

import java.io.Serializable;

/**
 * One image of the big-image viewer: an http url or a bare local file path.
 */
public class ImageResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
