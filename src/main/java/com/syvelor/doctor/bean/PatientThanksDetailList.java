/*
 * Deserializes a thanks-detail response into two string maps and a list of TypeList entries, with
 * status and msg inherited from ResultList. A caller passes the raw JSON to parse, which hands it
 * to the shared Gson instance. Gson matches JSON keys to field names, so patientInfo, thanksUser
 * and typeList are filled from keys spelled the same way. Unlike the other list beans, getSize and
 * getItem here ignore typeList, so its entries must be read through getTypeList.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PatientThanksDetailList extends ResultList implements Serializable{

	private static final long serialVersionUID = -5420666891049493140L;
	
	/**
	 * Key names for entries in the map fields. Gson fills each map from a JSON object, so a key is
	 * present only when the response carries it.
	 */
	public static final String KEY_PATIENT_NAME = "patient_name";
	public static final String KEY_PATIENT_SEX = "patient_sex";
	public static final String KEY_PATIENT_AGE = "patient_age";
	public static final String KEY_PATIENT_BIRTHDAY = "patient_birthday";
	public static final String KEY_PATIENT_PHOTO = "patient_photo";
	
	public static final String KEY_EFFECT = "effect";
	public static final String KEY_THANKS_TYPE = "thanks_type";
	public static final String KEY_CREATE_DATE = "create_date";
	public static final String KEY_DISEASE_NAME = "disease_name";
	
	/**
	 * Map values are typed String, so each JSON member here must be a scalar. An object or array
	 * value makes Gson fail and parse throw.
	 */
	private HashMap<String, String> patientInfo = new HashMap<String, String>();
	private HashMap<String, String> thanksUser = new HashMap<String, String>();
	private ArrayList<TypeList> typeList = new ArrayList<TypeList>();
	
	/**
	 * Any JsonSyntaxException is printed and rethrown as AppException.json, so callers see one
	 * exception type. The instance built first is replaced by whatever Gson returns.
	 */
	public static PatientThanksDetailList parse(String jsonString) throws AppException{
		PatientThanksDetailList resList = new PatientThanksDetailList();
		
		try {
			resList = gson.fromJson(jsonString, PatientThanksDetailList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		
		return resList;
	}
	
	/**
	 * Non-static inner class, so an instance created with new needs an enclosing
	 * PatientThanksDetailList.
	 */
	public class TypeList extends Result implements Serializable{
		private static final long serialVersionUID = 6571959445202565698L;
		private String thanks_type;
		private String thanks_label;
		private String thanks_price;
		private String thanks_type_url;

		public String getThanks_price() {
			return thanks_price;
		}

		public void setThanks_price(String thanks_price) {
			this.thanks_price = thanks_price;
		}

		public String getThanks_label() {
			return thanks_label;
		}

		public void setThanks_label(String thanks_label) {
			this.thanks_label = thanks_label;
		}

		public String getThanks_type() {
			return thanks_type;
		}

		public void setThanks_type(String thanks_type) {
			this.thanks_type = thanks_type;
		}

		public String getThanks_type_url() {
			return thanks_type_url;
		}

		public void setThanks_type_url(String thanks_type_url) {
			this.thanks_type_url = thanks_type_url;
		}
		
	}

	public ArrayList<TypeList> getTypeList() {
		return typeList;
	}

	public void setTypeList(ArrayList<TypeList> typeList) {
		this.typeList = typeList;
	}

	public HashMap<String, String> getPatientInfo() {
		return patientInfo;
	}

	public void setPatientInfo(HashMap<String, String> patientInfo) {
		this.patientInfo = patientInfo;
	}

	public HashMap<String, String> getThanksUser() {
		return thanksUser;
	}

	public void setThanksUser(HashMap<String, String> thanksUser) {
		this.thanksUser = thanksUser;
	}

	/**
	 * Always reports zero items, and getItem always returns null, whatever typeList holds.
	 */
	@Override
	public int getSize() {
		return 0;
	}

	@Override
	public Result getItem(int i) {
		return null;
	}
	
	
}
