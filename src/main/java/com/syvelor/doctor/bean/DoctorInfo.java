/*
 * Holds one doctor's profile parsed from JSON. parse and parse_2 produce the same object through
 * the inherited gson instance. Gson writes the fields directly by name, so the accessors exist
 * only for callers.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

public class DoctorInfo extends Result {
	
	private String doctor_name;//医生姓名,
	private String photo;//头像链接,
	private String invite_code;//医生邀请码,
	private String dept_name;//科室名称,
	private String hos_name;//医院名称,
	private String title_name1;//职称1,
	private String title_name2;//职称2,
	private String skill;//擅长描述
	private String syvelor_id;//环信账号
	/**
	 * Gives the same result as parse_2, with the return type widened to Result.
	 */
	public static Result parse(String json) throws AppException {
		return parse_2( json);
	}
	
	
	/**
	 * Replaces the freshly built instance with the fromJson result. A malformed string is printed
	 * and rethrown through AppException.json, while any other exception propagates unchanged.
	 */
	public static DoctorInfo parse_2(String json) throws AppException {
		DoctorInfo res =new DoctorInfo();
		try {
			 res = gson.fromJson(json,DoctorInfo.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return res;
	}
	
	public String getDoctor_name() {
		return doctor_name;
	}
	public void setDoctor_name(String doctor_name) {
		this.doctor_name = doctor_name;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getInvite_code() {
		return invite_code;
	}
	public void setInvite_code(String invite_code) {
		this.invite_code = invite_code;
	}
	public String getDept_name() {
		return dept_name;
	}
	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}
	public String getHos_name() {
		return hos_name;
	}
	public void setHos_name(String hos_name) {
		this.hos_name = hos_name;
	}
	public String getTitle_name1() {
		return title_name1;
	}
	public void setTitle_name1(String title_name1) {
		this.title_name1 = title_name1;
	}
	public String getTitle_name2() {
		return title_name2;
	}
	public void setTitle_name2(String title_name2) {
		this.title_name2 = title_name2;
	}
	public String getSkill() {
		return skill;
	}
	public void setSkill(String skill) {
		this.skill = skill;
	}
	/**
	 * syvelor_id has no setter, so it is filled only by Gson, which sets fields by reflection;
	 * callers can only read it.
	 */
	public String getSyvelor_id() {
		return syvelor_id;
	}
	

}
