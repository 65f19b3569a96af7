/*
 * Reads a patient list plus summary counts from one JSON object. The patients under key "list"
 * back getSize and getItem, while the counts stay as strings. parse uses the inherited gson
 * instance and wraps JsonSyntaxException in AppException.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

public class MyPatientList extends ResultList {
	/**
	 * The counts are strings with no initializers, so an absent key gives null and a value like
	 * "12" must be parsed before use.
	 */
	private String all_count;
	private String attention_count;
	private String collection_count;
	private String newerCount;
	public String getAll_count() {
		return all_count;
	}

	public void setAll_count(String all_count) {
		this.all_count = all_count;
	}

	public String getAttention_count() {
		return attention_count;
	}

	public void setAttention_count(String attention_count) {
		this.attention_count = attention_count;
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

	/**
	 * Although declared after the accessors, this is still initialised when the object is built,
	 * so the list is empty rather than null if the JSON has no "list" key.
	 */
	private ArrayList<Patient> list = new ArrayList<Patient>();

	public static MyPatientList parse(String json) throws AppException {
		MyPatientList resList = new MyPatientList();
		try {
			resList = gson.fromJson(json, MyPatientList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}

	public String getNewerCount() {
		return newerCount;
	}

	public void setNewerCount(String newerCount) {
		this.newerCount = newerCount;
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
