package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

/**
 * All departments: {"status","msg","list":[{"dept_id","dept_name","dept_type","parent_id"}]}.
 * Serializable (through Base): it is cached in a Bundle and handed back as Message.obj.
 */
public class DepartmentList extends ResultList {

	private ArrayList<Department> list = new ArrayList<Department>();

	/**
	 * Only JsonSyntaxException is mapped to AppException; null or empty json gives null.
	 */
	public static DepartmentList parse(String json) throws AppException {
		DepartmentList resList = new DepartmentList();
		try {
			resList = gson.fromJson(json, DepartmentList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return resList;
	}

	public ArrayList<Department> getList() {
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
	 * dept_type "1" is a big department; a small one names its big department in parent_id.
	 */
	public class Department extends Result {

		private String dept_id;
		private String dept_name;
		private String dept_type;
		private String parent_id;

		/**
		 * Local state, not in the JSON: the doctor's current department.
		 */
		private boolean check;

		public String getDept_id() {
			return dept_id;
		}

		public String getDept_name() {
			return dept_name;
		}

		public String getDept_type() {
			return dept_type;
		}

		public String getParent_id() {
			return parent_id;
		}

		public boolean isCheck() {
			return check;
		}

		public void setCheck(boolean check) {
			this.check = check;
		}
	}
}
