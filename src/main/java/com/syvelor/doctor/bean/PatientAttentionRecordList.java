/*
 * Reads a record list from JSON together with the patient's details. patientInfo is a free-form
 * string map, collection_count is a string, and the records under key "list" back getSize and
 * getItem. parse uses the inherited gson instance and turns JsonSyntaxException into AppException.
 * The KEY_ constants are string keys for looking up entries in patientInfo.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 续方检录录单记录 列表
 */
public class PatientAttentionRecordList extends ResultList {
	public static final String KEY_PATIENT_NAME = "patient_name";
	public static final String KEY_PATIENT_SEX = "patient_sex";
	public static final String KEY_PATIENT_BIRTHDAY = "patient_birthday";
	public static final String KEY_PATIENT_PHOTO = "patient_photo";
	private String collection_count;
	/**
	 * Both start empty, so for a JSON object lacking these keys getPatientInfo() returns an empty
	 * map and getSize() returns 0, not null.
	 */
	private HashMap<String, String> patientInfo = new HashMap<String, String>();
	private ArrayList<PatientAttentionRecord> list = new ArrayList<PatientAttentionRecord>();

	public static PatientAttentionRecordList parse(String json)
			throws AppException {
		PatientAttentionRecordList resList = new PatientAttentionRecordList();
		try {
			resList = gson.fromJson(json, PatientAttentionRecordList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}

	public String getCollection_count() {
		return collection_count;
	}

	public void setCollection_count(String collection_count) {
		this.collection_count = collection_count;
	}

	public HashMap<String, String> getPatientInfo() {
		return patientInfo;
	}

	public void setPatientInfo(HashMap<String, String> patientInfo) {
		this.patientInfo = patientInfo;
	}

	public ArrayList<PatientAttentionRecord> getList() {
		return list;
	}

	public void setList(ArrayList<PatientAttentionRecord> list) {
		this.list = list;
	}

	@Override
	public int getSize() {
		return list.size();
	}

	@Override
	public Result getItem(int position) {
		return list.get(position);
	}

	/**
	 * One record row: each field is a string with no initializer, so missing keys read as null.
	 */
	public class PatientAttentionRecord extends Result {
		private String id;
		private String disease_name;
		private String label;
		private String create_date;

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
