/*
 * Deserializes a list of advise entries from JSON and exposes them through the ResultList size and
 * item methods, with getItem handing back each MyAdvise as a Result. parse relies on the gson
 * instance inherited from the base class and converts JsonSyntaxException into AppException.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

public class MyAdviseList extends ResultList {
	/**
	 * Filled from the JSON key "list"; the empty initial list means getSize returns 0 when that
	 * key is missing.
	 */
	private ArrayList<MyAdvise> list = new ArrayList<MyAdvise>();

	public static MyAdviseList parse(String json) throws AppException {
		MyAdviseList resList = new MyAdviseList();
		try {
			resList = gson.fromJson(json, MyAdviseList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}

	public ArrayList<MyAdvise> getList() {
		return list;
	}

	public void setList(ArrayList<MyAdvise> list) {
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

	/**
	 * The counts here, such as authorized_num and read_num, are strings, so numeric JSON values
	 * arrive as text and any arithmetic needs them parsed first.
	 */
	public class MyAdvise extends Result {
		private String advise_id;
		private String title;
		private String disease_id;
		private String authorized_num;
		private String disease_name;
		private String read_num;

		public String getAuthorized_num() {
			return authorized_num;
		}

		public void setAuthorized_num(String authorized_num) {
			this.authorized_num = authorized_num;
		}

		public String getDisease_id() {
			return disease_id;
		}

		public void setDisease_id(String disease_id) {
			this.disease_id = disease_id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getAdvise_id() {
			return advise_id;
		}

		/**
		 * The parameter is spelled advice_id, but it sets advise_id, and it is that field's name
		 * that Gson matches as the JSON key.
		 */
		public void setAdvise_id(String advice_id) {
			this.advise_id = advice_id;
		}

		public String getDisease_name() {
			return disease_name;
		}

		public void setDisease_name(String disease_name) {
			this.disease_name = disease_name;
		}

		public String getRead_num() {
			return read_num;
		}

		public void setRead_num(String read_num) {
			this.read_num = read_num;
		}

	}
}
