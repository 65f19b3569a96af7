/*
 * Decodes a doctor's visiting schedule from JSON into a service_status code and a list of Schedule
 * rows. parse runs the shared Gson instance and converts syntax errors into AppException. Rows are
 * then reached through getList, or by index via getSize and getItem. Each Schedule keeps every
 * value, codes included, as a raw string, so callers compare strings such as work_type against the
 * codes in the field comments.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

public class ScheduleList extends ResultList {

	/**
	 * service_status
	 * 上门的：接单状态(0：默认；1：离开医院；2：未离开医院；3：手机已关机；4：未接听；5：预约时间不合适)
	 * 救助的：接单状态(0：默认；1：有效电话；2：医院正好过；3：拒绝挂号；4：未接听)
	 */
	private String service_status;
	
	/**
	 * Starts empty, so getSize returns zero when the response has no list key.
	 */
	private ArrayList<Schedule> list = new ArrayList<Schedule>();
	
	public static ScheduleList parse(String jsonString) throws AppException {
		ScheduleList resList = new ScheduleList();

		try {
			resList = gson.fromJson(jsonString, ScheduleList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}

		return resList;
	}
	
	public String getService_status() {
		return service_status;
	}

	public void setService_status(String service_status) {
		this.service_status = service_status;
	}

	@Override
	public int getSize() {
		return list.size();
	}

	@Override
	public Result getItem(int i) {
		// Valid indexes run from 0 to getSize() minus 1; any other index throws
		// IndexOutOfBoundsException.
		return list.get(i);
	}
	
	public ArrayList<Schedule> getList() {
		return list;
	}


	public void setList(ArrayList<Schedule> list) {
		this.list = list;
	}

	/**
	 * Static nested class, so Gson can construct rows without an enclosing ScheduleList. It also
	 * inherits status, msg and uptoken from Result.
	 */
	public static class Schedule extends Result{
		/**
		 * 工作地点，str1：上半月，str2：下半月
		 */
		private String week_location;

		/**
		 * 工作地点，str1：周一，str2：周二，str3：周三，str4：周四，str5：周五，str6：周六，str7：周日
		 */
		private String time_location; 
		
		/**
		 * 上半月周工作安排说明，如周一、三、五
		 */
		private String week_desc; 
		/**
		 * 时间安排，如：上午-下午
		 */
		private String time_desc; 
		
		/**
		 * 上门服务时门诊地址
		 */
		private String addr;//outpatient_addr
		
		/**
		 * 上门加号数
		 */
		private String plus_num;
		
		/**
		 * 出诊记录对应的工作类型   1门诊详情   2上门详情
		 */
		private String work_type;
		
		/**
		 * 出诊记录对应的工作类型title   门诊详情   上门详情
		 */
		private String work_type_name;
		
		public String getWork_type() {
			return work_type;
		}
		public void setWork_type(String work_type) {
			this.work_type = work_type;
		}
		public String getWork_type_name() {
			return work_type_name;
		}
		public void setWork_type_name(String work_type_name) {
			this.work_type_name = work_type_name;
		}
		public String getWeek_location() {
			return week_location;
		}
		public void setWeek_location(String week_location) {
			this.week_location = week_location;
		}
		public String getTime_location() {
			return time_location;
		}
		public void setTime_location(String time_location) {
			this.time_location = time_location;
		}
		public String getWeek_desc() {
			return week_desc;
		}
		public void setWeek_desc(String week_desc) {
			this.week_desc = week_desc;
		}
		public String getTime_desc() {
			return time_desc;
		}
		public void setTime_desc(String time_desc) {
			this.time_desc = time_desc;
		}
		public String getAddr() {
			return addr;
		}
		/**
		 * Gson reads this value from the JSON key addr, the field's own name. The parameter name
		 * does not affect the mapping.
		 */
		public void setAddr(String outpatient_addr) {
			this.addr = outpatient_addr;
		}
		/**
		 * The count stays a string, so callers must parse it before doing arithmetic.
		 */
		public String getPlus_num() {
			return plus_num;
		}
		public void setPlus_num(String plus_num) {
			this.plus_num = plus_num;
		}
		
		
	}

}
