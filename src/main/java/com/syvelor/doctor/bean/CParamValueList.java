package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

/**
 * Values of one choice parameter (doctor_degree, patient_choose, resp_time):
 * {"status","msg","list":[{"param_name","param_value"}]}.
 */
public class CParamValueList extends ResultList {

	private ArrayList<CParamValue> list = new ArrayList<CParamValue>();

	/**
	 * Only JsonSyntaxException is mapped to AppException; null or empty json gives null.
	 */
	public static CParamValueList parse(String json) throws AppException {
		CParamValueList resList = new CParamValueList();
		try {
			resList = gson.fromJson(json, CParamValueList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}

	public ArrayList<CParamValue> getList() {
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

	public class CParamValue extends Result {

		private String param_name;//显示名
		private String param_value;//值

		public String getParam_name() {
			return param_name;
		}

		public String getParam_value() {
			return param_value;
		}
	}
}
