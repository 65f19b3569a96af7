/*
 * Holds a doctor's base profile as parsed from JSON: hospital and department ids with their names,
 * school and degree, service state, title options, patient choice options and several groups of
 * work-photo fields. parse and parse_2 fill the whole object in one gson call. After that it is a
 * plain holder, read and written through its accessors, with no field derived from another.
 * avatarFilePath and the four workPhoto fields with FilePAth or FilrPath in their names sit
 * alongside the parsed fields and have plain accessors.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;

public class DoctorInfoBase extends Result implements Serializable {
	/**
	 * Changing this value makes objects serialized earlier fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 3136918720766603812L;
	private String hospital_id;//用户所在医院id,
	private String doctor_id;//用户id,
	private String skill;//擅长描述,
	private String replace_teach;//医学替代教学id,
	private String dept_small;//医院二级科室id,
	/**
	 * This is the name paired with the dept_small id. Gson fills the two independently, and
	 * nothing keeps them consistent when one is changed through a setter.
	 */
	private String dept_small_name;
	private String service_status;//服务状态,
	private String msg_complete;//是否完成基本信息,
	private String school_name;//毕业院校,
	private String school_id;//毕业院校,
	private String degree_label;//学位标签显示,
	/**
	 * degree and degree_label are separate fields, so setting one never updates the other.
	 */
	private String degree;//数据库真实提交值,
	private String charge_direct;//收费标准链接,
	private String terms_help;
	private String resp_time;//平均回复时间,
	private String resp_time_value;//平均回复时间的对应值,
	/**
	 * Title options. The list starts empty, so a response without a list key leaves an empty
	 * ArrayList instead of null, because Gson keeps initializer values for keys that are absent.
	 */
	private ArrayList<Title> list=new ArrayList<Title>();

	public String getDept_small_name() {
		return dept_small_name;
	}
	public void setDept_small_name(String dept_small_name) {
		this.dept_small_name = dept_small_name;
	}

	/**
	 * hos_name here, and doctor_name further down, are declared among the accessors. Gson maps
	 * JSON keys by field name, not by position, so where a field is declared has no effect on
	 * parsing.
	 */
	private String hos_name;
	public String getDoctor_id() {
		return doctor_id;
	}
	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}
	public String getDoctor_name() {
		return doctor_name;
	}
	public void setDoctor_name(String doctor_name) {
		this.doctor_name = doctor_name;
	}

	private String doctor_name;
	private String dept_big;//医院一级科室id
	private String dept_big_name;

	private String work_photo_example_1;//出诊图(示例图)
	private String work_photo_example_2;//出诊图2(示例图)

	/**
	 * The example pair, the current work_photo group and the new_ group are separate fields with
	 * no code linking them, so setting one never changes another.
	 */
	private String work_photo;//出诊图,
	private String work_photo_info;//出诊图信息,
	private String work_photo_other_1;//出诊图其它1,
	private String work_photo_other_2;//出诊图其它2,
	private String new_work_photo;//新出诊图,
	private String new_work_photo_info;//新出诊图信息,
	private String new_work_photo_other_1;//新出诊图其它1,
	private String new_work_photo_other_2;//新出诊图其它2,

	
	/**
	 * Starts as an empty string, so a missing photo key leaves it non-null, unlike the other
	 * String fields, which stay null.
	 */
	private String photo = "";
	/**
	 * Name and value pairs. The list starts empty, for the same reason as list.
	 */
	private ArrayList<PatientChoose> patient_choose = new ArrayList<DoctorInfoBase.PatientChoose>();
	/**
	 * Same as parse_2, but typed as Result.
	 */
	public static Result parse(String json) throws AppException {
		return parse_2( json);
	}
	
	
	/**
	 * Parses json with the inherited gson instance. The instance made first is always either
	 * replaced or abandoned by a throw. Malformed input is printed and rethrown through
	 * AppException.json, and a null json yields null from Gson.
	 */
	public static DoctorInfoBase parse_2(String json) throws AppException {
		DoctorInfoBase res =new DoctorInfoBase();
		try {
			 res = gson.fromJson(json,DoctorInfoBase.class);
			 
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return res;
	}
	
	public String getDegree() {
		return degree;
	}
	public void setDegree(String degree) {
		this.degree = degree;
	}
	public String getDegree_label() {
		return degree_label;
	}
	public void setDegree_label(String degree_label) {
		this.degree_label = degree_label;
	}
	public String getSchool_id() {
		return school_id;
	}
	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}
	public String getSchool_name() {
		return school_name;
	}
	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}
	public ArrayList<PatientChoose> getPatient_choose() {
		return patient_choose;
	}
	public void setPatient_choose(ArrayList<PatientChoose> patient_choose) {
		this.patient_choose = patient_choose;
	}
	/**
	 * avatarFilePath is declared further down. It is not transient, so Java serialization of this
	 * class includes it along with the other instance fields.
	 */
	public String getAvatarFilePath() {
		return avatarFilePath;
	}
	public void setAvatarFilePath(String avatarFilePath) {
		this.avatarFilePath = avatarFilePath;
	}
	
	
	public String getHospital_id() {
		return hospital_id;
	}
	public void setHospital_id(String hospital_id) {
		this.hospital_id = hospital_id;
	}
	public String getReplace_teach() {
		return replace_teach;
	}
	public void setReplace_teach(String replace_teach) {
		this.replace_teach = replace_teach;
	}
	public String getDept_small() {
		return dept_small;
	}
	public void setDept_small(String dept_small) {
		this.dept_small = dept_small;
	}
	public String getDept_big() {
		return dept_big;
	}
	public void setDept_big(String dept_big) {
		this.dept_big = dept_big;
	}
	public ArrayList<Title> getList() {
		return list;
	}
	public void setList(ArrayList<Title> list) {
		this.list = list;
	}
	public String getHos_name() {
		return hos_name;
	}
	public void setHos_name(String hos_name) {
		this.hos_name = hos_name;
	}
	public String getDept_big_name() {
		return dept_big_name;
	}
	public void setDept_big_name(String dept_big_name) {
		this.dept_big_name = dept_big_name;
	}
	

	private String avatarFilePath;
	


	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
    /**
     * Static nested, so Gson can build each element of list without an enclosing DoctorInfoBase
     * instance. title_id and title_name arrive as a pair for each element.
     */
    public static class Title extends Result
    {
		private String title_id;//职称id
		private String title_name;// 职称名称, 
		public String getTitle_name() {
			return title_name;
		}
		public void setTitle_name(String title_name) {
			this.title_name = title_name;
		}
		public String getTitle_id() {
			return title_id;
		}
		public void setTitle_id(String title_id) {
			this.title_id = title_id;
		}
		
		
    }
	public String getService_status() {
		return service_status;
	}
	public void setService_status(String service_status) {
		this.service_status = service_status;
	}
	public String getMsg_complete() {
		return msg_complete;
	}
	public void setMsg_complete(String msg_complete) {
		this.msg_complete = msg_complete;
	}

	
	public String getSkill() {
		return skill;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	/**
	 * status is not declared in this class, so these accessors read and write the field inherited
	 * from Result.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	/**
	 * One element of patient_choose, built by Gson from an object holding param_value and
	 * param_name. It is static nested for the same reason as Title.
	 */
	public static class PatientChoose extends Result
	{
		private String param_value;
		private String param_name;
		public String getParam_value() {
			return param_value;
		}
		public void setParam_value(String param_value) {
			this.param_value = param_value;
		}
		public String getParam_name() {
			return param_name;
		}
		public void setParam_name(String param_name) {
			this.param_name = param_name;
		}
		
	}
	public String getTerms_help() {
		return terms_help;
	}
	public void setTerms_help(String terms_help) {
		this.terms_help = terms_help;
	}


	/**
	 * resp_time and resp_time_value are stored separately, as received, and neither accessor
	 * derives one from the other.
	 */
	public String getResp_time() {
		return resp_time;
	}


	public void setResp_time(String resp_time) {
		this.resp_time = resp_time;
	}


	public String getResp_time_value() {
		return resp_time_value;
	}


	public void setResp_time_value(String resp_time_value) {
		this.resp_time_value = resp_time_value;
	}


	public String getCharge_direct() {
		return charge_direct;
	}


	public void setCharge_direct(String charge_direct) {
		this.charge_direct = charge_direct;
	}


	public String getWork_photo_example_1() {
		return work_photo_example_1;
	}


	public void setWork_photo_example_1(String work_photo_example_1) {
		this.work_photo_example_1 = work_photo_example_1;
	}


	public String getWork_photo_example_2() {
		return work_photo_example_2;
	}


	public void setWork_photo_example_2(String work_photo_example_2) {
		this.work_photo_example_2 = work_photo_example_2;
	}


	public String getWork_photo() {
		return work_photo;
	}


	public void setWork_photo(String work_photo) {
		this.work_photo = work_photo;
	}


	public String getWork_photo_info() {
		return work_photo_info;
	}


	public void setWork_photo_info(String work_photo_info) {
		this.work_photo_info = work_photo_info;
	}


	public String getWork_photo_other_1() {
		return work_photo_other_1;
	}


	public void setWork_photo_other_1(String work_photo_other_1) {
		this.work_photo_other_1 = work_photo_other_1;
	}


	public String getWork_photo_other_2() {
		return work_photo_other_2;
	}


	public void setWork_photo_other_2(String work_photo_other_2) {
		this.work_photo_other_2 = work_photo_other_2;
	}


	public String getNew_work_photo() {
		return new_work_photo;
	}


	public void setNew_work_photo(String new_work_photo) {
		this.new_work_photo = new_work_photo;
	}


	public String getNew_work_photo_info() {
		return new_work_photo_info;
	}


	public void setNew_work_photo_info(String new_work_photo_info) {
		this.new_work_photo_info = new_work_photo_info;
	}


	public String getNew_work_photo_other_1() {
		return new_work_photo_other_1;
	}


	public void setNew_work_photo_other_1(String new_work_photo_other_1) {
		this.new_work_photo_other_1 = new_work_photo_other_1;
	}


	public String getNew_work_photo_other_2() {
		return new_work_photo_other_2;
	}


	public void setNew_work_photo_other_2(String new_work_photo_other_2) {
		this.new_work_photo_other_2 = new_work_photo_other_2;
	}
	
	/**
	 * These four fields carry no parsing logic and change only through their own accessors in this
	 * class. They are independent of work_photo, work_photo_info and the two work_photo_other
	 * fields.
	 */
	private String workPhotoFilePAth;
	private String workPhotoInfoFilrPath;
	private String workPhotoOtherAFilePAth;
	private String workPhotoOtherBFilePAth;

	public String getWorkPhotoFilePAth() {
		return workPhotoFilePAth;
	}


	public void setWorkPhotoFilePAth(String workPhotoFilePAth) {
		this.workPhotoFilePAth = workPhotoFilePAth;
	}


	public String getWorkPhotoInfoFilrPath() {
		return workPhotoInfoFilrPath;
	}


	public void setWorkPhotoInfoFilrPath(String workPhotoInfoFilrPath) {
		this.workPhotoInfoFilrPath = workPhotoInfoFilrPath;
	}


	public String getWorkPhotoOtherAFilePAth() {
		return workPhotoOtherAFilePAth;
	}


	public void setWorkPhotoOtherAFilePAth(String workPhotoOtherAFilePAth) {
		this.workPhotoOtherAFilePAth = workPhotoOtherAFilePAth;
	}


	public String getWorkPhotoOtherBFilePAth() {
		return workPhotoOtherBFilePAth;
	}


	public void setWorkPhotoOtherBFilePAth(String workPhotoOtherBFilePAth) {
		this.workPhotoOtherBFilePAth = workPhotoOtherBFilePAth;
	}

}
