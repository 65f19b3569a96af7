/*
 * Reads a patient's diagnosis records from JSON along with the patient's details, the labels
 * chosen for that patient, and a collection count. Records under key "list" back getSize and
 * getItem, while patientInfo and each labelList entry are free-form string maps. parse uses the
 * inherited gson instance and converts JsonSyntaxException into AppException. The class and its
 * record type are marked Serializable.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的患者－诊断记录
 */
public class PatientRecordList extends ResultList implements Serializable {
	public static final String KEY_PATIENT_NAME = "patient_name";
	public static final String KEY_PATIENT_SEX = "patient_sex";
	public static final String KEY_PATIENT_BIRTHDAY = "patient_birthday";
	public static final String KEY_PATIENT_AGE = "patient_age";
	public static final String KEY_PATIENT_PHOTO = "patient_photo";
	private static final long serialVersionUID = -4152899493188990468L;

	private String collection_count;
	private HashMap<String, String> patientInfo = new HashMap<String, String>();
	private ArrayList<PatientRecord> list = new ArrayList<PatientRecord>();
	/**
	 * Unlike patientInfo and list, this has no initializer, so it is null when the JSON lacks
	 * labelList. Each entry maps string keys to string values.
	 */
	private ArrayList<HashMap<String, String>> labelList;//患者已选标签
	
	public static PatientRecordList parse(String json) throws AppException {
		PatientRecordList resList = new PatientRecordList();
		try {
			resList = gson.fromJson(json, PatientRecordList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}

	public ArrayList<HashMap<String, String>> getLabelList() {
		return labelList;
	}

	public void setLabelList(ArrayList<HashMap<String, String>> labelList) {
		this.labelList = labelList;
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

	public ArrayList<PatientRecord> getList() {
		return list;
	}

	public void setList(ArrayList<PatientRecord> list) {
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
	 * As a non-static inner class, a serialized record also writes any reference it holds to its
	 * enclosing list object.
	 */
	public class PatientRecord extends Result implements Serializable {
		private static final long serialVersionUID = 6270237449388084055L;
		private String id;

		private String disease_name;
		private String label;
		private String create_date;
		/**
		 * 1用电脑端添加的诊断 2是用app添加的诊断
		 */
		private String flag;

		public String getCreate_date() {
			return create_date;
		}

		public void setCreate_date(String create_date) {
			this.create_date = create_date;
		}

		public String getDisease_name() {
			return disease_name;
		}

		public void setDisease_name(String disease_name) {
			this.disease_name = disease_name;
		}

		public String getFlag() {
			return flag;
		}

		public void setFlag(String flag) {
			this.flag = flag;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}
}
