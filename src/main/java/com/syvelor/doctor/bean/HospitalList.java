package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

/**
 * Hospitals of a city or a search: {"status","msg","list":[{"hospital_id","hospital_name","hospital_grade"}]}.
 * Serializable (through Base): it is cached in a Bundle and handed back as Message.obj.
 */
public class HospitalList extends ResultList {

	private ArrayList<Hospital> list = new ArrayList<Hospital>();

	/**
	 * Only JsonSyntaxException is mapped to AppException; null or empty json gives null.
	 */
	public static HospitalList parse(String json) throws AppException {
		HospitalList resList = new HospitalList();
		try {
			resList = gson.fromJson(json, HospitalList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}

	public ArrayList<Hospital> getList() {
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

	public class Hospital extends Result {

		private String hospital_id;
		private String hospital_name;
		private String hospital_grade;//医院等级

		public String getHospital_id() {
			return hospital_id;
		}

		public String getHospital_name() {
			return hospital_name;
		}

		public String getHospital_grade() {
			return hospital_grade;
		}
	}
}
