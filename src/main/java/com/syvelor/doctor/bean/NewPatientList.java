/*
 * Parses the new-patient response into a count plus Patient rows. The list is exposed both as a
 * typed ArrayList and through the getSize/getItem pair of the supertype.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

/**
 * The doctor's new patients: {"status","msg","collection_count","list":[Patient]}.
 */
public class NewPatientList extends ResultList {

	/**
	 * The server sends this count separately from list, so nothing here makes it equal getSize().
	 * Compare only after parsing the string.
	 */
	private String collection_count;//新患者总数
	private ArrayList<Patient> list = new ArrayList<Patient>();

	/**
	 * Only JsonSyntaxException is mapped to AppException; null or empty json gives null.
	 */
	public static NewPatientList parse(String json) throws AppException {
		NewPatientList resList = new NewPatientList();
		try {
			// Replaces the placeholder built just above, so a successful call always returns what
			// Gson produced.
			resList = gson.fromJson(json, NewPatientList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}

	public String getCollection_count() {
		return collection_count;
	}

	public ArrayList<Patient> getList() {
		return list;
	}

	@Override
	public int getSize() {
		return list.size();
	}

	@Override
	public Result getItem(int position) {
		// Throws IndexOutOfBoundsException when the position is outside the list.
		return list.get(position);
	}
}
