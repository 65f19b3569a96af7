/*
 * Deserializes notices from JSON and serves them through getSize and getItem. Each Notice also
 * carries two flags, for checkbox display and checked state, that sit beside the JSON data on the
 * same object. parse uses the inherited gson instance and rethrows JsonSyntaxException as
 * AppException.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 通知 列表
 */
public class NoticeList extends ResultList {
	/**
	 * Filled from the JSON key "list"; it starts empty, so getSize is 0 when that key is missing.
	 */
	private ArrayList<Notice> list = new ArrayList<Notice>();
	public static final String KEY = "notice.key";

	public static NoticeList parse(String json) throws AppException {
		NoticeList resList = new NoticeList();
		try {
			resList = gson.fromJson(json, NoticeList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}

	public ArrayList<Notice> getList() {
		return list;
	}

	public void setList(ArrayList<Notice> list) {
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

	public class Notice extends Result implements Serializable {
		private static final long serialVersionUID = -8421751276115718217L;
		private String billboard_id;
		private String billboard_content;
		private String billboard_title;
		private String create_date;
		private String link_url;
		/**
		 * Both flags start false, which is also Java's default, so they read false whether or not
		 * the initializer ran. Because they are ordinary fields, Gson would also read them from
		 * JSON keys named isChecked and isShowCheck.
		 */
		private boolean isChecked=false;
		private boolean isShowCheck=false;
		
		public boolean isShowCheck() {
			return isShowCheck;
		}

		public void setShowCheck(boolean isShowCheck) {
			this.isShowCheck = isShowCheck;
		}

		public boolean isChecked() {
			return isChecked;
		}

		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}

		public String getLink_url() {
			return link_url;
		}

		public void setLink_url(String link_url) {
			this.link_url = link_url;
		}

		public String getBillboard_title() {
			return billboard_title;
		}

		public void setBillboard_title(String billboard_title) {
			this.billboard_title = billboard_title;
		}

		public String getBillboard_content() {
			return billboard_content;
		}

		public void setBillboard_content(String billboard_content) {
			this.billboard_content = billboard_content;
		}

		public String getBillboard_id() {
			return billboard_id;
		}

		public void setBillboard_id(String billboard_id) {
			this.billboard_id = billboard_id;
		}

		public String getCreate_date() {
			return create_date;
		}

		public void setCreate_date(String create_date) {
			this.create_date = create_date;
		}

	}

}
