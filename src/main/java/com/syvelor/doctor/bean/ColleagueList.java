package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

/**
 * Colleagues of the doctor's hospital. Per-department counts come as
 * {"status","msg","all_count","list":[{"dept_big","dept_name","total"}]}, the members of a
 * department or a search as {"status","msg","list":[{"doctor_id","doctor_name","photo","dept_name","title_name"}]}.
 */
public class ColleagueList extends ResultList {

	private String all_count;//同事总数
	private ArrayList<Colleague> list = new ArrayList<Colleague>();

	/**
	 * Only JsonSyntaxException is mapped to AppException; null or empty json gives null.
	 */
	public static ColleagueList parse(String json) throws AppException {
		ColleagueList resList = new ColleagueList();
		try {
			resList = gson.fromJson(json, ColleagueList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}

	public String getAll_count() {
		return all_count;
	}

	public ArrayList<Colleague> getList() {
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

	public class Colleague extends Result {

		private String dept_big;//大科室id
		private String dept_name;
		private String total;
		private String doctor_id;
		private String doctor_name;
		private String photo;
		private String title_name;

		/**
		 * Local state, not in the JSON: level 1 is a department row, 2 a colleague row; open
		 * tells whether a department row shows its members.
		 */
		private int level;
		private boolean open;

		public String getDept_big() {
			return dept_big;
		}

		public String getDept_name() {
			return dept_name;
		}

		public String getTotal() {
			return total;
		}

		public String getDoctor_id() {
			return doctor_id;
		}

		public String getDoctor_name() {
			return doctor_name;
		}

		public String getPhoto() {
			return photo;
		}

		public String getTitle_name() {
			return title_name;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public boolean isOpen() {
			return open;
		}

		public void setOpen(boolean open) {
			this.open = open;
		}
	}
}
