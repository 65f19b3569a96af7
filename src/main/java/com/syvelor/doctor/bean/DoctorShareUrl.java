/*
 * Parses a JSON response carrying a single url string, through parse or parse_2, which produce the
 * same object.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

public class DoctorShareUrl extends Result {
	private String url;
	public static Result parse(String json) throws AppException {
		return parse_2( json);
	}
	
	
	/**
	 * Malformed JSON is printed and rethrown through AppException.json. The instance built first
	 * is never returned.
	 */
	public static DoctorShareUrl parse_2(String json) throws AppException {
		DoctorShareUrl res =new DoctorShareUrl();
		try {
			 res = gson.fromJson(json,DoctorShareUrl.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return res;
	}
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
