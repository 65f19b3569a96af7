/*
 * Maps an online consultation chat response: end status, countdown, patient id and a list of
 * ConsultChat messages. parse fills everything through Gson and rethrows syntax errors as
 * AppException. getSize and getItem serve the rows through the ResultList contract. ConsultChat
 * extends ChatNewMessage, so each row also carries the local send state and position used while a
 * message is being sent. ConsultChat also has its own parse and parse_2 for decoding a single
 * message.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 在线问诊
 */
public class ConsultChatList extends ResultList implements Serializable{

	private static final long serialVersionUID = 1L;
	private String end_status;
	private String count_down;
	/**
	 * Defaults to "" so a response without patient_id gives an empty string rather than null.
	 */
	private String patient_id = "";
	private ArrayList<ConsultChat> list = new ArrayList<ConsultChat>();

	public static ConsultChatList parse(String json) throws AppException {
		ConsultChatList resList = new ConsultChatList();
		try {
            // Replaces the default instance; null or empty input makes Gson return null.
            resList = gson.fromJson(json, ConsultChatList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}

	public String getPatient_id() {
		return patient_id;
	}

	public void setPatient_id(String patient_id) {
		this.patient_id = patient_id;
	}

	public String getEnd_status() {
		return end_status;
	}

	public void setEnd_status(String end_status) {
		this.end_status = end_status;
	}

	public String getCount_down() {
		return count_down;
	}

	public void setCount_down(String count_down) {
		this.count_down = count_down;
	}

	public ArrayList<ConsultChat> getList() {
		return list;
	}

	public void setList(ArrayList<ConsultChat> list) {
		this.list = list;
	}

	@Override
	public int getSize() {
		return list.size();
	}

	@Override
	public Result getItem(int position) {
		// Returns the row as a Result; positions outside the list throw IndexOutOfBoundsException.
		return list.get(position);
	}

	/**
	 * Static nested, so it can be created and parsed on its own, without an outer ConsultChatList.
	 */
	public static class ConsultChat extends ChatNewMessage implements Serializable{

		private static final long serialVersionUID = -1362399524038895108L;
		private String consulting_id;
		private String fee_mark;
		private String who_replay;
		private String photo;

		public static Result parse(String dataStr) throws AppException {
			// Widens the parse_2 result to Result for generic callers.
			return parse_2(dataStr);
		}

		public static ConsultChat parse_2(String json) throws AppException {
			ConsultChat caseinfo = new ConsultChat();
			try {
				// Fields inherited from ChatNewMessage are filled from the same JSON object, so a
				// single message carries both its chat and consult fields.
				caseinfo = gson.fromJson(json, ConsultChat.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				throw AppException.json(e);
			}
			return caseinfo;
		}

		public String getFee_mark() {
			return fee_mark;
		}

		public void setFee_mark(String fee_mark) {
			this.fee_mark = fee_mark;
		}

		public String getConsulting_id() {
			return consulting_id;
		}

		public void setConsulting_id(String consulting_id) {
			this.consulting_id = consulting_id;
		}

		public String getWho_replay() {
			return who_replay;
		}

		public void setWho_replay(String who_replay) {
			this.who_replay = who_replay;
		}

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

	}

}
