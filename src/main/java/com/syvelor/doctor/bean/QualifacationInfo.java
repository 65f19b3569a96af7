/*
 * Decodes a qualification-info response of prompt text and several work photo fields from JSON.
 * parse_2 calls the shared Gson instance and converts JsonSyntaxException into AppException, while
 * parse returns the same object typed as Result. The getters and setters only read and replace the
 * strings.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

public class QualifacationInfo extends Result implements Serializable {

	private static final long serialVersionUID = -7179496262908129987L;
	
	private String prompt_content;
	/**
	 * The example, main, info and other photo values are each a separate JSON key of the same
	 * name. None has an initial value, so a missing key leaves its field null.
	 */
	private String work_photo_example_1;
	private String work_photo_example_2;
	private String work_photo;
	private String work_photo_info;
	private String work_photo_other_1;
	private String work_photo_other_2;
	
	public static Result parse(String jsonString) throws AppException {
		QualifacationInfo info = parse_2(jsonString);
		return info;
	}
	/**
	 * Returns the concrete type so callers can reach the photo getters without a cast.
	 */
	public static QualifacationInfo parse_2(String jsonString)throws AppException {
		QualifacationInfo info = new QualifacationInfo();
		try {
			info = gson.fromJson(jsonString, QualifacationInfo.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return info;
	}
	public String getPrompt_content() {
		return prompt_content;
	}

	public void setPrompt_content(String prompt_content) {
		this.prompt_content = prompt_content;
	}

	public String getWork_photo_example_1() {
		return work_photo_example_1;
	}
	public void setWork_photo_example_1(String work_photo_example_1) {
		this.work_photo_example_1 = work_photo_example_1;
	}
	public String getWork_photo_example_2() {
		return work_photo_example_2;
	}
	public void setWork_photo_example_2(String work_photo_example_2) {
		this.work_photo_example_2 = work_photo_example_2;
	}
	public String getWork_photo() {
		return work_photo;
	}
	public void setWork_photo(String work_photo) {
		this.work_photo = work_photo;
	}
	public String getWork_photo_info() {
		return work_photo_info;
	}
	public void setWork_photo_info(String work_photo_info) {
		this.work_photo_info = work_photo_info;
	}
	public String getWork_photo_other_1() {
		return work_photo_other_1;
	}
	public void setWork_photo_other_1(String work_photo_other_1) {
		this.work_photo_other_1 = work_photo_other_1;
	}
	public String getWork_photo_other_2() {
		return work_photo_other_2;
	}
	public void setWork_photo_other_2(String work_photo_other_2) {
		this.work_photo_other_2 = work_photo_other_2;
	}
	
	
	
}
