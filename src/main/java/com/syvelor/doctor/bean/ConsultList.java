/*
 * Turns a JSON response into a page of consultation entries plus summary counts, and exposes the
 * entries through the ResultList size and item interface. parse hands the whole string to the
 * inherited gson instance, which fills the fields by name and builds each Consult in list. getSize
 * and getItem then read that same list. The summary values, such as totals and offset, are kept as
 * text exactly as received, so callers must convert them before doing arithmetic.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;

public class ConsultList extends ResultList  implements Serializable{

	private static final long serialVersionUID = -2886141688925907551L;
	private String consult_count;
	private String reply_count;
	private String unreply_count;
	private String total;
	private String offset;
	/**
	 * Starts empty, so a response without a "list" key still gives a size of 0 rather than a null
	 * list: Gson runs the implicit no-arg constructor, and its initializers, before it fills
	 * fields.
	 */
	private ArrayList<Consult> list=new ArrayList<Consult>();
	
	/**
	 * The instance created first is never returned, because fromJson either replaces it or throws.
	 * Only JsonSyntaxException is caught; it is printed and rethrown wrapped by AppException.json.
	 * A null json gives null from Gson.
	 */
	public static ConsultList parse(String json)throws AppException
	{
		ConsultList resList=new ConsultList();
		try {
			 resList = gson.fromJson(json, ConsultList.class);
			
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}
	

	public String getReply_count() {
		return reply_count;
	}


	public void setReply_count(String reply_count) {
		this.reply_count = reply_count;
	}


	public String getUnreply_count() {
		return unreply_count;
	}


	public void setUnreply_count(String unreply_count) {
		this.unreply_count = unreply_count;
	}


	public String getOffset() {
		return offset;
	}


	public void setOffset(String offset) {
		this.offset = offset;
	}


	public String getTotal() {
		return total;
	}


	public void setTotal(String total) {
		this.total = total;
	}


	public String getConsult_count() {
		return consult_count;
	}
	public void setConsult_count(String consult_count) {
		this.consult_count = consult_count;
	}
	public ArrayList<Consult> getList() {
		return list;
	}
	public void setList(ArrayList<Consult> list) {
		this.list = list;
	}
     
	/**
	 * One entry of list. Gson fills each field from the JSON key of the same name and ignores keys
	 * it has no field for, so extra server fields do not break parsing.
	 */
	public class Consult extends Result implements Serializable{
		private static final long serialVersionUID = -5907352973679974046L;
		private String consult_date;
		private String ask_content;
		private String count_down;
		private String consult_type;
		private String doctor_notice;
		private String id;
		private String patient_name;
		private String photo;
		private String content_type;
		private String resp_time;
		private String sex;
		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getConsult_type() {
			return consult_type;
		}

		public void setConsult_type(String consult_type) {
			this.consult_type = consult_type;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getDoctor_notice() {
			return doctor_notice;
		}

		public void setDoctor_notice(String doctor_notice) {
			this.doctor_notice = doctor_notice;
		}

		public String getPatient_name() {
			return patient_name;
		}

		public void setPatient_name(String patient_name) {
			this.patient_name = patient_name;
		}

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		public String getConsult_date() {
			return consult_date;
		}

		public void setConsult_date(String con_date) {
			this.consult_date = con_date;
		}

		public String getContent_type() {
			return content_type;
		}

		public void setContent_type(String content_type) {
			this.content_type = content_type;
		}

		public String getAsk_content() {
			return ask_content;
		}

		public void setAsk_content(String ask_content) {
			this.ask_content = ask_content;
		}


		public String getCount_down() {
			return count_down;
		}

		public void setCount_down(String count_down) {
			this.count_down = count_down;
		}

		public String getResp_time() {
			return resp_time;
		}

		public void setResp_time(String resp_time) {
			this.resp_time = resp_time;
		}

	}

	/**
	 * Reports the size of whatever list currently holds, so the result changes if setList replaces
	 * it. list must not be null when this is called.
	 */
	@Override
	public int getSize() {
		return list.size();
	}

	/**
	 * Returns the Consult at position, typed as Result. With three entries, positions 0 to 2 are
	 * valid, and 3 throws IndexOutOfBoundsException from ArrayList.
	 */
	@Override
	public Result getItem(int position) {
		return list.get(position);
	}
}
