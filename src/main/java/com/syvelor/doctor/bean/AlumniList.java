/*
 * Holds one page of alumni as Gson fills it from the server's JSON. List adapters read the rows
 * through getSize and getItem, which both use the same list.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

/**
 * Alumni of the doctor's school:
 * {"status","msg","all_count","list":[{"doctor_id","doctor_name","photo","dept_name","title_name","hospital_name"}]}.
 */
public class AlumniList extends ResultList {

	private String all_count;//校友总数
	/**
	 * Starting empty keeps getSize at 0 when the JSON has no list key, since Gson runs the default
	 * constructor and so the initializer.
	 */
	private ArrayList<Alumni> list = new ArrayList<Alumni>();

	/**
	 * Only JsonSyntaxException is mapped to AppException; null or empty json gives null.
	 */
	public static AlumniList parse(String json) throws AppException {
		AlumniList resList = new AlumniList();
		try {
			// The object built above is only a default: Gson's result replaces it, and a JSON
			// error leaves the method through the throw below.
			resList = gson.fromJson(json, AlumniList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}

	public String getAll_count() {
		return all_count;
	}

	public ArrayList<Alumni> getList() {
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

	public class Alumni extends Result {

		private String doctor_id;
		private String doctor_name;
		private String photo;
		private String dept_name;
		private String title_name;
		private String hospital_name;

		public String getDoctor_id() {
			return doctor_id;
		}

		public String getDoctor_name() {
			return doctor_name;
		}

		public String getPhoto() {
			return photo;
		}

		public String getDept_name() {
			return dept_name;
		}

		public String getTitle_name() {
			return title_name;
		}

		public String getHospital_name() {
			return hospital_name;
		}
	}
}
