/*
 * Parses a detail record into two string maps, patientInfo and detail, rather than fixed fields,
 * so every key in those JSON objects is kept. The KEY_ constants give string keys for reading
 * values back, for example getPatientInfo().get(KEY_PATIENT_NAME). parse is typed as Result and
 * parse_2 as the concrete class; both share one Gson call that turns JsonSyntaxException into
 * AppException.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

/**
 * 续方检录录单记录 详情
 */
public class PatientAttentionDetail extends Result {
	public static final String KEY_PATIENT_NAME = "patient_name";
	public static final String KEY_PATIENT_SEX = "patient_sex";
	public static final String KEY_PATIENT_BIRTHDAY = "patient_birthday";
	public static final String KEY_PATIENT_AGE = "patient_age";
	public static final String KEY_PATIENT_PHOTO = "patient_photo";

	public static final String KEY_USE_DRUGS = "use_drugs";
	public static final String KEY_DISEASE_NAME = "disease_name";
	public static final String KEY_TREAT_BELONG = "treat_belong";

	/**
	 * Values are strings, so a JSON number such as an age of 35 is stored as "35". Looking up a
	 * key absent from the JSON makes get return null.
	 */
	private HashMap<String, String> patientInfo = new HashMap<String, String>();
	private HashMap<String, String> detail = new HashMap<String, String>();

	public static Result parse(String s) throws AppException {
		return parse_2(s);
	}

	public static PatientAttentionDetail parse_2(String json)
			throws AppException {
		PatientAttentionDetail resList = new PatientAttentionDetail();
		try {
			resList = gson.fromJson(json, PatientAttentionDetail.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}

	public HashMap<String, String> getPatientInfo() {
		return patientInfo;
	}

	public void setPatientInfo(HashMap<String, String> patientInfo) {
		this.patientInfo = patientInfo;
	}

	public HashMap<String, String> getDetail() {
		return detail;
	}

	public void setDetail(HashMap<String, String> detail) {
		this.detail = detail;
	}

}
