/*
 * Parses the QR-scan record response into a total plus one row per scan: avatar, ip, its location
 * and scan time. Rows come out through getList as typed objects, or through getSize/getItem as
 * Result.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

/**
 * Who scanned the doctor's QR code:
 * {"status","msg","total","list":[{"headimgurl","ip","ip_address","create_date"}]}.
 */
public class PatientScanCodeDetailList extends ResultList {

	/**
	 * The string total comes from the server and is separate from the parsed rows. It can differ
	 * from getSize(), so show it as given and parse it before doing any arithmetic.
	 */
	private String total;//扫码总数
	private ArrayList<PatientScanCodeDetail> list = new ArrayList<PatientScanCodeDetail>();

	/**
	 * Only JsonSyntaxException is mapped to AppException; null or empty json gives null.
	 */
	public static PatientScanCodeDetailList parse(String json) throws AppException {
		PatientScanCodeDetailList resList = new PatientScanCodeDetailList();
		try {
			// A JSON value of the wrong shape raises JsonSyntaxException here. It reaches callers
			// as AppException.json, never as a Gson exception.
			resList = gson.fromJson(json, PatientScanCodeDetailList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}

	public String getTotal() {
		return total;
	}

	public ArrayList<PatientScanCodeDetail> getList() {
		return list;
	}

	@Override
	public int getSize() {
		return list.size();
	}

	@Override
	public Result getItem(int position) {
		// Throws IndexOutOfBoundsException outside 0 to getSize()-1.
		return list.get(position);
	}

	/**
	 * This is a non-static inner class, so each row belongs to an enclosing list instance.
	 */
	public class PatientScanCodeDetail extends Result {

		private String headimgurl;//头像
		private String ip;
		private String ip_address;//IP所在地
		private String create_date;//扫码时间

		public String getHeadimgurl() {
			return headimgurl;
		}

		public String getIp() {
			return ip;
		}

		public String getIp_address() {
			return ip_address;
		}

		public String getCreate_date() {
			return create_date;
		}
	}
}
