/*
 * Holds one doctor card read from JSON as a flat set of string fields. parse and parse_2 run the
 * same Gson conversion, with parse typed as the base Result and parse_2 as MyCard. Malformed JSON
 * raises an AppException built from the JsonSyntaxException.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

public class MyCard extends Result{
	/**
	 * No field has an initializer, so any key missing from the JSON leaves its getter returning
	 * null.
	 */
	private String photo;
	private String doctor_name;
	private String hospital_name;
	private String dept_name;
	private String title_name;
	/**
	 * syvelor_id is a string, so leading zeros or non-numeric ids pass through unchanged.
	 */
	private String syvelor_id;
	private String content;
	private String code_photo;
	private String share_msg;
	
	
	public static Result parse(String json) throws AppException {
		return parse_2(json);
	}
	
	/**
	 * Each field is matched by its exact name, so a JSON key such as share_msg must use the same
	 * underscore spelling to be picked up.
	 */
	public static MyCard parse_2(String json) throws AppException {
		MyCard resList = new MyCard();
		try {
			resList = gson.fromJson(json, MyCard.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}
	
	public String getShare_msg() {
		return share_msg;
	}

	public void setShare_msg(String share_msg) {
		this.share_msg = share_msg;
	}

	public String getDoctor_name() {
		return doctor_name;
	}
	public void setDoctor_name(String doctor_name) {
		this.doctor_name = doctor_name;
	}
	public String getCode_photo() {
		return code_photo;
	}
	public void setCode_photo(String code_photo) {
		this.code_photo = code_photo;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getHospital_name() {
		return hospital_name;
	}
	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}
	public String getDept_name() {
		return dept_name;
	}
	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}
	public String getTitle_name() {
		return title_name;
	}
	public void setTitle_name(String title_name) {
		this.title_name = title_name;
	}
	public String getSyvelor_id() {
		return syvelor_id;
	}
	public void setSyvelor_id(String syvelor_id) {
		this.syvelor_id = syvelor_id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
}
