/*
 * Turns the job-title response into a JobTitleList using the inherited gson instance. The rows can
 * be read as a typed list through getList, or one by one through the getSize/getItem pair that the
 * supertype declares.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

/**
 * Job titles to choose from: {"status","msg","list":[{"title_id","title_name"}]}.
 */
public class JobTitleList extends ResultList {

	/**
	 * Initialised here because Gson runs the implicit no-arg constructor, so a response without a
	 * "list" key still gives an empty list rather than null.
	 */
	private ArrayList<JobTitle> list = new ArrayList<JobTitle>();

	/**
	 * Only JsonSyntaxException is mapped to AppException; null or empty json gives null.
	 */
	public static JobTitleList parse(String json) throws AppException {
		// This instance never reaches the caller: fromJson's result replaces it, or the throw
		// abandons it.
		JobTitleList resList = new JobTitleList();
		try {
			resList = gson.fromJson(json, JobTitleList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}

	public ArrayList<JobTitle> getList() {
		return list;
	}

	@Override
	public int getSize() {
		return list.size();
	}

	@Override
	public Result getItem(int position) {
		// Throws IndexOutOfBoundsException for any position outside 0 to getSize()-1.
		return list.get(position);
	}

	public class JobTitle extends Result {

		private String title_id;
		private String title_name;

		public String getTitle_id() {
			return title_id;
		}

		public String getTitle_name() {
			return title_name;
		}
	}
}
