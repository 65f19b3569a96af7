package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

/**
 * Consultations to pick from when sending patients (follow-up and referral tabs alike):
 * {"status","msg","list":[{"consult_id","photo","sex","patient_name","birthday","disease_name","consult_date"}]}.
 */
public class ChoosePatientList extends ResultList {

	private ArrayList<ChooseSzPatient> list = new ArrayList<ChooseSzPatient>();

	/**
	 * Only JsonSyntaxException is mapped to AppException; null or empty json gives null.
	 */
	public static ChoosePatientList parse(String json) throws AppException {
		ChoosePatientList resList = new ChoosePatientList();
		try {
			resList = gson.fromJson(json, ChoosePatientList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}

	public ArrayList<ChooseSzPatient> getList() {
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
	 * consult_type is not in the JSON; each tab stamps its own ("1" follow-up, "2" referral).
	 */
	public class ChooseSzPatient extends Result {

		private String consult_id;
		private String consult_type;
		private String photo;
		private String sex;
		private String patient_name;
		private String birthday;
		private String disease_name;
		private String consult_date;

		/**
		 * Local state, not in the JSON: ticked by the user.
		 */
		private boolean check;

		public String getConsult_id() {
			return consult_id;
		}

		public String getConsult_type() {
			return consult_type;
		}

		public void setConsult_type(String consult_type) {
			this.consult_type = consult_type;
		}

		public String getPhoto() {
			return photo;
		}

		public String getSex() {
			return sex;
		}

		public String getPatient_name() {
			return patient_name;
		}

		public String getBirthday() {
			return birthday;
		}

		public String getDisease_name() {
			return disease_name;
		}

		public String getConsult_date() {
			return consult_date;
		}

		public boolean isCheck() {
			return check;
		}

		public void setCheck(boolean check) {
			this.check = check;
		}
	}
}
