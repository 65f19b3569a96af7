/*
 * Holds a patient list together with total, monthly, daily and collection counts from one JSON
 * object; the patients under key "list" feed getSize and getItem. parse uses the inherited gson
 * instance and turns JsonSyntaxException into AppException.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;

public class PatientList  extends ResultList implements Serializable {
	private static final long serialVersionUID = 1398133921635100615L;

	/**
	 * The counts are strings without initializers: an absent key gives null, and a value such as
	 * "8" must be parsed before arithmetic.
	 */
	private String all_count;
	private String month_count;
	private String day_count;
	private String collection_count;
	/**
	 * The element type Patient is the same one MyPatientList uses, so both responses yield the
	 * same kind of item object.
	 */
	private ArrayList<Patient> list = new ArrayList<Patient>();

	public static PatientList parse(String json) throws AppException {
		PatientList resList = new PatientList();
		try {
			resList = gson.fromJson(json, PatientList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}

	public String getAll_count() {
		return all_count;
	}

	public void setAll_count(String all_count) {
		this.all_count = all_count;
	}

	public String getMonth_count() {
		return month_count;
	}

	public void setMonth_count(String month_count) {
		this.month_count = month_count;
	}

	public String getDay_count() {
		return day_count;
	}

	public void setDay_count(String day_count) {
		this.day_count = day_count;
	}

	public String getCollection_count() {
		return collection_count;
	}

	public void setCollection_count(String collection_count) {
		this.collection_count = collection_count;
	}

	public ArrayList<Patient> getList() {
		return list;
	}

	public void setList(ArrayList<Patient> list) {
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

}
