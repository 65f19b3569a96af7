package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

/**
 * Rows of the doctor's account page:
 * {"status","msg","list":[{"type","label","money","color","can_enter"}]}.
 */
public class DoctorAccountInfoList extends ResultList {

	private ArrayList<DoctorAccountInfo> list = new ArrayList<DoctorAccountInfo>();

	/**
	 * Only JsonSyntaxException is mapped to AppException; null or empty json gives null.
	 */
	public static DoctorAccountInfoList parse(String json) throws AppException {
		DoctorAccountInfoList resList = new DoctorAccountInfoList();
		try {
			resList = gson.fromJson(json, DoctorAccountInfoList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}

	public ArrayList<DoctorAccountInfo> getList() {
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

	/**
	 * type names the row (total_balance, cash_withdrawal, apply_cash, consult_income, empty, ...);
	 * color is a hex colour without '#'; can_enter "1" makes the row open its detail.
	 */
	public class DoctorAccountInfo extends Result {

		private String type;
		private String label;
		private String money;
		private String color;
		private String can_enter;

		public String getType() {
			return type;
		}

		public String getLabel() {
			return label;
		}

		public String getMoney() {
			return money;
		}

		public String getColor() {
			return color;
		}

		public String getCan_enter() {
			return can_enter;
		}
	}
}
