/*
 * Holds the doctor's education articles as rows of the result list. It has no parse method and no
 * list getter here, so callers reach the rows only through getSize and getItem.
 */
package com.syvelor.doctor.bean;

import java.util.ArrayList;

/**
 * The doctor's own education articles:
 * {"status","msg","list":[{"title","disease_name","read_num","authorized_num"}]}.
 */
public class MyEducationList extends ResultList {

	/**
	 * The initialiser keeps getSize at 0, not failing, when nothing has filled the list.
	 */
	private ArrayList<MyEducation> list = new ArrayList<MyEducation>();

	@Override
	public int getSize() {
		return list.size();
	}

	@Override
	public Result getItem(int position) {
		// The row comes back typed as Result, so cast it to MyEducation to read its fields.
		return list.get(position);
	}

	/**
	 * Counts are kept as strings; parse them before doing arithmetic.
	 */
	public class MyEducation extends Result {

		private String title;
		private String disease_name;
		private String read_num;
		private String authorized_num;

		public String getTitle() {
			return title;
		}

		public String getDisease_name() {
			return disease_name;
		}

		public String getRead_num() {
			return read_num;
		}

		public String getAuthorized_num() {
			return authorized_num;
		}
	}
}
