/*
 * Decodes a validation-code response on top of Result. validate_code is exposed through parse_2,
 * or through parse typed as Result.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

public class ValidCode  extends Result {
	
	/**
	 * Starts as an empty string, so a response without validate_code yields "" rather than null.
	 */
	private String validate_code = "";
	
	public static Result parse(String jsonString) throws AppException {
		ValidCode validCode = parse_2(jsonString);
		return validCode;
	}
	public static ValidCode parse_2(String jsonString)throws AppException {
		ValidCode validCode = new ValidCode();
		try {
			validCode = gson.fromJson(jsonString, ValidCode.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return validCode;
	}
	public String getValidate_code() {
		return validate_code;
	}
	public void setValidate_code(String validate_code) {
		this.validate_code = validate_code;
	}
	
}
