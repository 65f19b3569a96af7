/*
 * Parses a JSON response whose list key holds contact members, and serves them by index through
 * getSize and getItem, which both read the same list field.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

public class ContactMemberList extends ResultList {
	
	private ArrayList<ContactMember> list=new ArrayList<ContactMember>();
	/**
	 * Only JsonSyntaxException is wrapped into AppException. The instance built first is always
	 * discarded, whether fromJson returns or throws.
	 */
	public static ContactMemberList parse(String json) throws AppException {
		ContactMemberList resList =new ContactMemberList();
		try {
			resList = gson.fromJson(json, ContactMemberList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}
	

	@Override
	public int getSize() {
		return list.size();
	}

	@Override
	public Result getItem(int position) {
		return list.get(position);
	}
	public ArrayList<ContactMember> getList() {
		return list;
	}

	public void setList(ArrayList<ContactMember> list) {
		this.list = list;
	}

}
