/*
 * Reads consultation records for one patient from JSON. patientInfo holds the patient's details as
 * string pairs, collection_count is kept as text, and the records under key "list" drive getSize
 * and getItem. parse relies on the gson instance inherited from the base class and wraps
 * JsonSyntaxException in AppException. The KEY_ constants, including KEY_PATIENT_AGE, name entries
 * to look up in patientInfo.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 问诊检录录单记录 列表
 */
public class PatientConsultRecordList extends ResultList {
	public static final String KEY_PATIENT_NAME = "patient_name";
	public static final String KEY_PATIENT_SEX = "patient_sex";
	public static final String KEY_PATIENT_BIRTHDAY = "patient_birthday";
	public static final String KEY_PATIENT_AGE = "patient_age";
	public static final String KEY_PATIENT_PHOTO = "patient_photo";
	
	private String collection_count;
	/**
	 * Initialised here so that a response without patientInfo or list still yields an empty map
	 * and a size of 0.
	 */
	private HashMap<String, String> patientInfo = new HashMap<String, String>();
	private ArrayList<PatientConsultRecord> list = new ArrayList<PatientConsultRecord>();

	public static PatientConsultRecordList parse(String json)
			throws AppException {
		PatientConsultRecordList resList = new PatientConsultRecordList();
		try {
			resList = gson.fromJson(json, PatientConsultRecordList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}

	@Override
	public int getSize() {
		return list.size();
	}

	@Override
	public Result getItem(int position) {
		// Out-of-range positions throw IndexOutOfBoundsException, so position must stay below
		// getSize().
		return list.get(position);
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

	public ArrayList<PatientConsultRecord> getList() {
		return list;
	}

	public void setList(ArrayList<PatientConsultRecord> list) {
		this.list = list;
	}

	public class PatientConsultRecord extends Result {
		private String id;
		private String disease_name;
		private String label;
		private String create_date;
		/**
		 * 1用电脑端添加的诊断 2是用app添加的诊断
		 */
		private String flag;

		public String getFlag() {
			return flag;
		}

		public void setFlag(String flag) {
			this.flag = flag;
		}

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

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}
	}

}
