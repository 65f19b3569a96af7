package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

/**
 * Patients grouped by disease or by label. The group counts come as
 * {status,msg,list:[{disease_id,disease_name,total}]} or {status,msg,list:[{label_id,label_name,total}]},
 * the patients of one group as {status,msg,list:[{patient_id,patient_name,patient_sex,patient_age,
 * patient_photo,sort_id}]}.
 */
public class PatientClassifyResultList extends ResultList {

	private ArrayList<PatientClassifyResult> list = new ArrayList<PatientClassifyResult>();

	/**
	 * Only JsonSyntaxException is mapped to AppException; null or empty json gives null.
	 */
	public static PatientClassifyResultList parse(String json) throws AppException {
		PatientClassifyResultList resList = new PatientClassifyResultList();
		try {
			resList = gson.fromJson(json, PatientClassifyResultList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}

	public ArrayList<PatientClassifyResult> getList() {
		return list;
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
	 * A group row (level 1: disease or label with its patient count) or a patient row (level 2,
	 * sort_id = id of its group).
	 */
	public class PatientClassifyResult extends Result {

		private String disease_id;
		private String disease_name;
		private String label_id;
		private String label_name;
		private String total;
		private String sort_id;
		private String patient_id;
		private String patient_name;
		private String patient_sex;
		private String patient_age;
		private String patient_photo;

		/**
		 * Local state, not in the JSON: row level (1 group, 2 patient), ticked, group opened.
		 */
		private int level;
		private boolean select;
		private boolean open;

		public String getDisease_id() {
			return disease_id;
		}

		public String getDisease_name() {
			return disease_name;
		}

		public String getLabel_id() {
			return label_id;
		}

		public String getLabel_name() {
			return label_name;
		}

		public String getTotal() {
			return total;
		}

		public String getSort_id() {
			return sort_id;
		}

		public String getPatient_id() {
			return patient_id;
		}

		public String getPatient_name() {
			return patient_name;
		}

		public String getPatient_sex() {
			return patient_sex;
		}

		public String getPatient_age() {
			return patient_age;
		}

		public String getPatient_photo() {
			return patient_photo;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public boolean isSelect() {
			return select;
		}

		public void setSelect(boolean select) {
			this.select = select;
		}

		public boolean isOpen() {
			return open;
		}

		public void setOpen(boolean open) {
			this.open = open;
		}
	}
}
