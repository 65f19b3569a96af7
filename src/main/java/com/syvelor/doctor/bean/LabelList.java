/*
 * Maps a label response from JSON. The array under key "list" feeds getSize and getItem, while
 * "historyList" is kept alongside but is not counted. parse uses the gson instance inherited from
 * the base class and turns a JsonSyntaxException into an AppException, so callers get either a
 * populated object or an exception.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 标签数据
 */
public class LabelList  extends ResultList implements Serializable {
	private static final long serialVersionUID = -6616095543781014019L;

	/**
	 * Gson matches by field name, so the current labels come from the JSON key "list" even though
	 * the accessors call them the now list. If the key is absent, the empty initial list stays and
	 * the size is 0.
	 */
	private ArrayList<Label> list = new ArrayList<Label>();
	/**
	 * Has no initializer, so this stays null when the response has no historyList key.
	 */
	private ArrayList<Label> historyList;

	public static LabelList parse(String json) throws AppException {
		LabelList resList = new LabelList();
		try {
			resList = gson.fromJson(json, LabelList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}

	public ArrayList<Label> getHistoryList() {
		return historyList;
	}

	public void setHistoryList(ArrayList<Label> historyList) {
		this.historyList = historyList;
	}

	public ArrayList<Label> getNowList() {
		return list;
	}

	public void setNowList(ArrayList<Label> nowList) {
		this.list = nowList;
	}

	@Override
	public int getSize() {
		return list.size();
	}

	@Override
	public Result getItem(int position) {
		return list.get(position);
	}

	public class Label extends Result implements Serializable {
		private static final long serialVersionUID = 5671218469652470238L;
		private String history_id;
		private String label_id;
		private String patient_id;
		private String label_name;

		public String getHistory_id() {
			return history_id;
		}

		public void setHistory_id(String history_id) {
			this.history_id = history_id;
		}

		public String getLabel_id() {
			return label_id;
		}

		public void setLabel_id(String label_id) {
			this.label_id = label_id;
		}

		public String getPatient_id() {
			return patient_id;
		}

		public void setPatient_id(String patient_id) {
			this.patient_id = patient_id;
		}

		public String getLabel_name() {
			return label_name;
		}

		public void setLabel_name(String label_name) {
			this.label_name = label_name;
		}
	}

}
