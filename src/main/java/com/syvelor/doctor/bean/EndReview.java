/*
 * Parses a JSON response holding one end_note string. parse widens the result of parse_2 to
 * Result.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

public class EndReview extends Result {

	private String end_note;//展示文字,
	
	
	public static Result parse(String json) throws AppException {
		return parse_2( json);
	}
	
	
	/**
	 * Only JsonSyntaxException is caught, printed and rethrown through AppException.json; any
	 * other exception propagates unchanged.
	 */
	public static EndReview parse_2(String json) throws AppException {
		EndReview res =new EndReview();
		try {
			 res = gson.fromJson(json, EndReview.class);
			
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return res;
	}


	public String getEnd_note() {
		return end_note;
	}


	public void setEnd_note(String end_note) {
		this.end_note = end_note;
	}
}
