/*
 * Holds the data for a doctor's home view, parsed in one gson call. It covers profile and hospital
 * details, counters, share and card links, a notice list, an activity banner, icon and mine lists
 * of string maps, and several display strings. parse and parse_2 return the same object. After
 * that the class is a plain holder, and Gson builds the nested HomeNotice and Advertise objects
 * from nested JSON objects. Some fields start with defaults and others start null, so callers must
 * null-check noticeList, mineList and activities when the response omits them.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeResult extends Result implements Serializable
{
	/**
	 * Changing this value makes objects serialized earlier fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 6929260390910254830L;
	private String state;//医生签约状态,
	private String invite_code;
	private String doctor_name;
	private String title_name;
	private String doctor_card_url;
	private String hospital_id;
	private String hospital_name;
	private String syvelor_id;
	private String msg_complete;
	private String share_msg;
	private String dept_name;//科室名称,
	private Advertise activities;
	/**
	 * These counts arrive as strings and are returned unparsed. A caller doing arithmetic must
	 * convert them and handle text that is not a number.
	 */
	private String visit_count;//门诊量,
	private String consult_count;//问诊量,
	private String ask_status;//再次签约接口状态,
	private String doctor_id;//医生id,
	private String  photo;//头像链接,
	private String code_photo;
	private List<HomeNotice> noticeList;
	private String yzxn_have_used;
	/**
	 * These three start as empty strings, so keys that are absent leave them non-null.
	 */
	private String my_nb = "";//我的纳呗
	private String nb_record = "";//纳呗记录
	private String each_row = "";
	/**
	 * Each entry is one JSON object read into a map whose values are Strings. The list starts
	 * empty when the key is absent.
	 */
	private List<Map<String, String>> iconList = new ArrayList<Map<String,String>>();
	/**
	 * Has no initializer, so it is null when the response omits it. Each inner list holds string
	 * maps.
	 */
	private List<List<Map<String, String>>> mineList;
	
	/**
	 * Same as parse_2, but typed as Result.
	 */
	public static Result parse(String json) throws AppException {
		return parse_2( json);
	}
	
	
	/**
	 * Only JsonSyntaxException is caught, printed and wrapped by AppException.json. The HomeResult
	 * built first is discarded whether parsing succeeds or fails.
	 */
	public static HomeResult parse_2(String json) throws AppException {
		HomeResult res =new HomeResult();
		try {
			res = gson.fromJson(json,HomeResult.class);
			
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return res;
	}
	
	public List<List<Map<String, String>>> getMineList() {
		return mineList;
	}

	public void setMineList(List<List<Map<String, String>>> mineList) {
		this.mineList = mineList;
	}

	/**
	 * getEachRow and setEachRow, like getEach_row and setEach_row below, access the same each_row
	 * field, so each pair sees the other's writes.
	 */
	public String getEachRow() {
		return each_row;
	}

	public void setEachRow(String eachRow) {
		this.each_row = eachRow;
	}

	public List<Map<String, String>> getIconList() {
		return iconList;
	}


	public void setIconList(List<Map<String, String>> iconList) {
		this.iconList = iconList;
	}


	public String getMy_nb() {
		return my_nb;
	}


	public void setMy_nb(String my_nb) {
		this.my_nb = my_nb;
	}


	public String getNb_record() {
		return nb_record;
	}


	public void setNb_record(String nb_record) {
		this.nb_record = nb_record;
	}


	public String getHospital_name() {
		return hospital_name;
	}


	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}


	public String getConsult_count() {
		return consult_count;
	}
	
	
	public String getYzxn_have_used() {
		return yzxn_have_used;
	}


	public void setYzxn_have_used(String yzxn_have_used) {
		this.yzxn_have_used = yzxn_have_used;
	}


	public void setConsult_count(String consult_count) {
		this.consult_count = consult_count;
	}


	public String getVisit_count() {
		return visit_count;
	}


	public void setVisit_count(String visit_count) {
		this.visit_count = visit_count;
	}


	public String getDept_name() {
		return dept_name;
	}


	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}


	public String getTitle_name() {
		return title_name;
	}


	public void setTitle_name(String title_name) {
		this.title_name = title_name;
	}


	public String getSyvelor_id() {
		return syvelor_id;
	}


	public void setSyvelor_id(String syvelor_id) {
		this.syvelor_id = syvelor_id;
	}


	public String getDoctor_card_url() {
		return doctor_card_url;
	}


	public void setDoctor_card_url(String doctor_card_url) {
		this.doctor_card_url = doctor_card_url;
	}


	public String getShare_msg() {
		return share_msg;
	}


	public void setShare_msg(String share_msg) {
		this.share_msg = share_msg;
	}


	public String getHospital_id() {
		return hospital_id;
	}


	public void setHospital_id(String hospital_id) {
		this.hospital_id = hospital_id;
	}


	public String getDoctor_id() {
		return doctor_id;
	}


	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}


	public String getInvite_code() {
		return invite_code;
	}


	public void setInvite_code(String invite_code) {
		this.invite_code = invite_code;
	}


	public String getAsk_status() {
		return ask_status;
	}


	public void setAsk_status(String ask_status) {
		this.ask_status = ask_status;
	}


	public String getState() {
		return state;
	}


	public void setState(String state) {
		this.state = state;
	}


	public String getDoctor_name() {
		return doctor_name;
	}


	public void setDoctor_name(String doctor_name) {
		this.doctor_name = doctor_name;
	}


	public String getMsg_complete() {
		return msg_complete;
	}


	public void setMsg_complete(String msg_complete) {
		this.msg_complete = msg_complete;
	}


	public String getPhoto() {
		return photo;
	}


	public void setPhoto(String photo) {
		this.photo = photo;
	}
	
	public String getCode_photo() {
		return code_photo;
	}


	public void setCode_photo(String code_photo) {
		this.code_photo = code_photo;
	}

	
	
	/**
	 * One notice with a title, a link and a picture. It is used both for noticeList and for the
	 * list inside Advertise.
	 */
	public class HomeNotice implements Serializable
	{
		private static final long serialVersionUID = -2143585615150085879L;
		private String title;
		private String url;
		private String pic;//图片的URL
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getPic() {
			return pic;
		}
		public void setPic(String pic) {
			this.pic = pic;
		}
		
		
	}
	
	
	public List<HomeNotice> getNoticeList() {
		return noticeList;
	}


	public void setNoticeList(List<HomeNotice> noticeList) {
		this.noticeList = noticeList;
	}

	/**
	 * Null when the response has no activities object, since the field has no initializer.
	 */
	public Advertise getActivities() {
		return activities;
	}


	public void setActivities(Advertise activities) {
		this.activities = activities;
	}


	/**
	 * Groups the banner settings speed and visible with their own HomeNotice list. All three are
	 * kept exactly as received, with no conversion here.
	 */
	public class Advertise implements Serializable
	{
		private static final long serialVersionUID = 2633528418049040363L;
		private String speed;
		public String getSpeed() {
			return speed;
		}
		public void setSpeed(String speed) {
			this.speed = speed;
		}
		public String getVisible() {
			return visible;
		}
		public void setVisible(String visible) {
			this.visible = visible;
		}
		public List<HomeNotice> getList() {
			return list;
		}
		public void setList(List<HomeNotice> list) {
			this.list = list;
		}
		/**
		 * visible and list are declared after the accessors. Gson matches by name, so the order
		 * does not matter.
		 */
		private String visible;
		private List<HomeNotice> list;
		
	}


	public String getEach_row() {
		return each_row;
	}


	public void setEach_row(String each_row) {
		this.each_row = each_row;
	}
	
	
	
}
