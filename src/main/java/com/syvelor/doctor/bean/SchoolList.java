/*
 * Turns the school-list response into SchoolList through the inherited gson. Callers can read each
 * School as a typed row from getList, or as Result from getItem.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

/**
 * Schools: {"status","msg","list":[{"school_id","school_name"}]}.
 */
public class SchoolList extends ResultList {

	/**
	 * Gson calls the implicit constructor, so when the "list" key is absent this empty list stays,
	 * and getSize returns 0 instead of failing.
	 */
	private ArrayList<School> list = new ArrayList<School>();

	/**
	 * Only JsonSyntaxException is mapped to AppException; null or empty json gives null.
	 */
	public static SchoolList parse(String json) throws AppException {
		// Whatever this holds is discarded. The method returns the fromJson result or throws.
		SchoolList resList = new SchoolList();
		try {
			resList = gson.fromJson(json, SchoolList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}

	public ArrayList<School> getList() {
		return list;
	}

	@Override
	public int getSize() {
		return list.size();
	}

	@Override
	public Result getItem(int position) {
		// Out-of-range positions throw IndexOutOfBoundsException.
		return list.get(position);
	}

	public class School extends Result {

		private String school_id;
		private String school_name;

		public String getSchool_id() {
			return school_id;
		}

		public String getSchool_name() {
			return school_name;
		}
	}
}
