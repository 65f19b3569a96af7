/*
 * Maps one case record (case id plus patient name, sex, age, consult text, message and picture)
 * from JSON. parse widens the result to Result, and parse_2 does the Gson mapping and converts
 * JSON syntax errors into AppException. All values are kept as strings, and a field whose key is
 * absent stays null.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

public class CaseInfo extends Result{
	
	private String case_id;
	private String patient_name;
	private String patient_sex;
	private String patient_age;
	private String patient_consult;
	private String patient_message;
	private String patient_pic;
	
	
	/**
	 * Delegates to parse_2 so both entry points share one error path.
	 */
	public static Result parse(String dataStr) throws AppException{
		return parse_2(dataStr);
	}
	
	public static CaseInfo parse_2(String json) throws AppException {
        CaseInfo caseinfo = new CaseInfo();
        try {
            // Replaces the default instance; Gson returns null for null or empty input.
            caseinfo = gson.fromJson(json, CaseInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw AppException.json(e);
        }
        return caseinfo;
    }

	public String getCase_id() {
		return case_id;
	}

	public void setCase_id(String case_id) {
		this.case_id = case_id;
	}

	public String getPatient_name() {
		return patient_name;
	}

	public void setPatient_name(String patient_name) {
		this.patient_name = patient_name;
	}

	public String getPatient_sex() {
		return patient_sex;
	}

	public void setPatient_sex(String patient_sex) {
		this.patient_sex = patient_sex;
	}

	public String getPatient_age() {
		return patient_age;
	}

	public void setPatient_age(String patient_age) {
		this.patient_age = patient_age;
	}

	public String getPatient_consult() {
		return patient_consult;
	}

	public void setPatient_consult(String patient_consult) {
		this.patient_consult = patient_consult;
	}

	public String getPatient_message() {
		return patient_message;
	}

	public void setPatient_message(String patient_message) {
		this.patient_message = patient_message;
	}

	public String getPatient_pic() {
		return patient_pic;
	}

	public void setPatient_pic(String patient_pic) {
		this.patient_pic = patient_pic;
	}

}
