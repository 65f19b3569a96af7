/*
 * Parses a type with patient ids and names from JSON. parse returns the result as the base Result
 * type and parse_2 as the concrete class, and both go through the same Gson call.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

/**
 * 选择群发患者信息
 */
public class MassPatientsInfo extends Result implements Serializable {
	public static final String KEY = "MassPatientsInfo.key";
	private static final long serialVersionUID = 6958148235722616755L;

	private String type="";
	private String patient_ids="";
	private String patient_names="";
	
	public static Result parse(String json) throws AppException {
		return parse_2( json);
	}
	
	/**
	 * Fields absent from the JSON keep their empty-string initializers. Malformed JSON surfaces as
	 * an AppException built by AppException.json from the JsonSyntaxException.
	 */
	public static MassPatientsInfo parse_2(String json) throws AppException {
		MassPatientsInfo patientsInfo = new MassPatientsInfo();
		try {
			patientsInfo = gson.fromJson(json, MassPatientsInfo.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return patientsInfo;
	}
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPatient_ids() {
		return patient_ids;
	}
	public void setPatient_ids(String patient_ids) {
		this.patient_ids = patient_ids;
	}
	public String getPatient_names() {
		return patient_names;
	}
	public void setPatient_names(String patient_names) {
		this.patient_names = patient_names;
	}
	 
}
