package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

/**
 * Withdrawal history: {"status","msg","list":[{"apply_status","apply_date","apply_money","apply_phase"}]}.
 */
public class WithdrawList extends ResultList {

	private ArrayList<Withdraw> list = new ArrayList<Withdraw>();

	/**
	 * Only JsonSyntaxException is mapped to AppException; null or empty json gives null.
	 */
	public static WithdrawList parse(String json) throws AppException {
		WithdrawList resList = new WithdrawList();
		try {
			resList = gson.fromJson(json, WithdrawList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}

	public ArrayList<Withdraw> getList() {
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
	 * apply_phase is "2", "3" or "4" (the stage the withdrawal has reached).
	 */
	public class Withdraw extends Result {

		private String apply_status;//状态说明
		private String apply_date;//申请时间
		private String apply_money;//金额
		private String apply_phase;//阶段

		public String getApply_status() {
			return apply_status;
		}

		public String getApply_date() {
			return apply_date;
		}

		public String getApply_money() {
			return apply_money;
		}

		public String getApply_phase() {
			return apply_phase;
		}
	}
}
