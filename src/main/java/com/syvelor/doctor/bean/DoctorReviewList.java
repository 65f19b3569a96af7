/*
 * One page of the doctor's follow-up visits plus two totals, filled by Gson through parse. List
 * adapters read the rows through getSize and getItem, and the totals come from their getters. Each
 * row holds the patient and the latest message of the visit.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

/**
 * Follow-up visits (回访) of the doctor:
 * {"status","msg","all_count","unvisit_count","list":[{"visit_id","patient_id","patient_name","photo","sex",
 * "age","doctor_notice","create_date","content_type","content"}]}.
 */
public class DoctorReviewList extends ResultList {

	/**
	 * Both totals stay as the server's text, and a missing key leaves them null, so a caller
	 * turning them into numbers must handle null.
	 */
	private String all_count;//回访总数
	private String unvisit_count;//未回复数
	/**
	 * Starts empty, so getSize gives 0 when the JSON carries no list key.
	 */
	private ArrayList<DoctorReview> list = new ArrayList<DoctorReview>();

	/**
	 * Only JsonSyntaxException is mapped to AppException; null or empty json gives null.
	 */
	public static DoctorReviewList parse(String json) throws AppException {
		DoctorReviewList resList = new DoctorReviewList();
		try {
			// A JsonSyntaxException here becomes AppException.json, whose message is the
			// data-parse text.
			resList = gson.fromJson(json, DoctorReviewList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}

	public String getAll_count() {
		return all_count;
	}

	public String getUnvisit_count() {
		return unvisit_count;
	}

	public ArrayList<DoctorReview> getList() {
		return list;
	}

	@Override
	public int getSize() {
		return list.size();
	}

	@Override
	public Result getItem(int position) {
		// Returns the row as Result so that adapters shared by all ResultList types can hold it. A
		// position past getSize()-1 throws IndexOutOfBoundsException.
		return list.get(position);
	}

	/**
	 * doctor_notice "1" marks a visit with news for the doctor; content_type tells how the last
	 * message in content is shown.
	 */
	public class DoctorReview extends Result {

		private String visit_id;
		private String patient_id;
		private String patient_name;
		private String photo;
		private String sex;
		private String age;
		private String doctor_notice;
		private String create_date;
		private String content_type;
		private String content;

		public String getVisit_id() {
			return visit_id;
		}

		public String getPatient_id() {
			return patient_id;
		}

		public String getPatient_name() {
			return patient_name;
		}

		public String getPhoto() {
			return photo;
		}

		public String getSex() {
			return sex;
		}

		public String getAge() {
			return age;
		}

		public String getDoctor_notice() {
			return doctor_notice;
		}

		public String getCreate_date() {
			return create_date;
		}

		public String getContent_type() {
			return content_type;
		}

		public String getContent() {
			return content;
		}
	}
}
