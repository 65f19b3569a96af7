/*
 * Income summary and entries for one account type, filled by Gson through parse. List adapters
 * read the entries through getSize and getItem over one list.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

/**
 * Income entries of one account type:
 * {"status","msg","day_income","month_income","list":[{"name","money","create_date"}]}.
 */
public class DoctorIncomeDetailList extends ResultList {

	/**
	 * Kept as the server's text, so no rounding or number format is applied here.
	 */
	private String day_income;//今日收入
	private String month_income;//本月收入
	private ArrayList<DoctorIncomeDetail> list = new ArrayList<DoctorIncomeDetail>();

	/**
	 * Only JsonSyntaxException is mapped to AppException; null or empty json gives null.
	 */
	public static DoctorIncomeDetailList parse(String json) throws AppException {
		DoctorIncomeDetailList resList = new DoctorIncomeDetailList();
		try {
			// Gson's object replaces the default built above. A syntax error is wrapped by
			// AppException.json, so callers show the data-parse message.
			resList = gson.fromJson(json, DoctorIncomeDetailList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}

	public String getDay_income() {
		return day_income;
	}

	public String getMonth_income() {
		return month_income;
	}

	public ArrayList<DoctorIncomeDetail> getList() {
		return list;
	}

	@Override
	public int getSize() {
		return list.size();
	}

	@Override
	public Result getItem(int position) {
		// Position must lie in 0..getSize()-1, or ArrayList throws IndexOutOfBoundsException.
		return list.get(position);
	}

	public class DoctorIncomeDetail extends Result {

		private String name;//收入项
		private String money;//金额
		private String create_date;//时间

		public String getName() {
			return name;
		}

		public String getMoney() {
			return money;
		}

		public String getCreate_date() {
			return create_date;
		}
	}
}
