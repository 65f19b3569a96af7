/*
 * Maps a list response of advice templates: an is_auth flag plus a list of AdviseTemplate rows.
 * parse fills the whole structure through Gson and wraps syntax errors in AppException. getSize
 * and getItem expose the list through the ResultList contract, so each row is handed out as a
 * Result.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

public class AdviseTemplateList extends ResultList{
	
	private String is_auth;
	/**
	 * The initializer gives an empty list, and getSize returns 0, when the JSON has no list key.
	 */
	private ArrayList<AdviseTemplate> list = new ArrayList<AdviseTemplateList.AdviseTemplate>();
	
	public static AdviseTemplateList parse(String json) throws AppException{
		AdviseTemplateList resList = new AdviseTemplateList();
		try {
            // Replaces the pre-built instance; Gson yields null for null or empty input.
            resList = gson.fromJson(json, AdviseTemplateList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw  AppException.json(e);
		}
		return resList;
	}
	
	public String getIs_auth() {
		return is_auth;
	}
	public void setIs_auth(String is_auth) {
		this.is_auth = is_auth;
	}
	public ArrayList<AdviseTemplate> getList() {
		return list;
	}
	public void setList(ArrayList<AdviseTemplate> list) {
		this.list = list;
	}
	

	@Override
	public int getSize() {
		return list.size();
	}

	@Override
	public Result getItem(int position) {
		// Positions outside 0 to getSize()-1 throw IndexOutOfBoundsException from the ArrayList.
		return list.get(position);
	}

	/**
	 * One template row. Every field, counts and dates included, is kept as the raw JSON string, so
	 * callers must convert values themselves.
	 */
	public class AdviseTemplate extends Result {
		
		private String advise_id;
		private String disease_id;
		private String disease_name;
		private String title;
		private String authorized_num;
		private String is_auth;
		private String create_date;
		
		public String getDisease_id() {
			return disease_id;
		}
		public void setDisease_id(String disease_id) {
			this.disease_id = disease_id;
		}
		public String getDisease_name() {
			return disease_name;
		}
		public void setDisease_name(String disease_name) {
			this.disease_name = disease_name;
		}
		public String getAdvise_id() {
			return advise_id;
		}
		public void setAdvise_id(String advise_id) {
			this.advise_id = advise_id;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getAuthorized_num() {
			return authorized_num;
		}
		public void setAuthorized_num(String authorized_num) {
			this.authorized_num = authorized_num;
		}
		public String getIs_auth() {
			return is_auth;
		}
		public void setIs_auth(String is_auth) {
			this.is_auth = is_auth;
		}
		public String getCreate_date() {
			return create_date;
		}
		public void setCreate_date(String create_date) {
			this.create_date = create_date;
		}
	}

}
