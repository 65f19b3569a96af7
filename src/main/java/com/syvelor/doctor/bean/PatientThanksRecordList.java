/*
 * Deserializes a page of thank-you records from JSON through parse, along with a patientInfo map
 * and a collection_count string. The records in list are exposed both through getList and through
 * the ResultList contract of getSize and getItem, so generic list code can walk them by index.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;

public class PatientThanksRecordList extends ResultList{
	
	public static final String KEY_PATIENT_NAME = "patient_name";
	public static final String KEY_PATIENT_SEX = "patient_sex";
	public static final String KEY_PATIENT_BIRTHDAY = "patient_birthday";
	public static final String KEY_PATIENT_PHOTO = "patient_photo";
	
	private String collection_count;
	/**
	 * Starts as an empty list, so getSize returns zero rather than failing when the JSON has no
	 * list key. Gson builds this class through its no-argument constructor and keeps this initial
	 * value.
	 */
	private ArrayList<PatientThankRecord> list = new ArrayList<PatientThanksRecordList.PatientThankRecord>();
	private HashMap<String, String> patientInfo = new HashMap<String, String>();
	
	public static PatientThanksRecordList parse(String jsonString) throws AppException{
		PatientThanksRecordList resList = new PatientThanksRecordList();
		try {
			resList = gson.fromJson(jsonString, PatientThanksRecordList.class);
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

	public String getCollection_count() {
		return collection_count;
	}

	public void setCollection_count(String collection_count) {
		this.collection_count = collection_count;
	}

	public ArrayList<PatientThankRecord> getList() {
		return list;
	}

	public void setList(ArrayList<PatientThankRecord> list) {
		this.list = list;
	}

	@Override
	public int getSize() {
		return list.size();
	}

	@Override
	public Result getItem(int i) {
		// Indexes straight into list, so i must run from 0 to getSize() minus 1. An index out of
		// that range throws IndexOutOfBoundsException.
		return list.get(i);
	}
	
	/**
	 * One record row; each field is filled from the JSON key of the same name.
	 */
	public class PatientThankRecord extends Result{

		private String create_date;
		private String id;
		private String disease_name;
		private String label;
		public String getCreate_date() {
			return create_date;
		}
		public void setCreate_date(String create_date) {
			this.create_date = create_date;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getDisease_name() {
			return disease_name;
		}
		public void setDisease_name(String disease_name) {
			this.disease_name = disease_name;
		}
		public String getLabel() {
			return label;
		}
		public void setLabel(String label) {
			this.label = label;
		}
		
		
		
	}
	
}
