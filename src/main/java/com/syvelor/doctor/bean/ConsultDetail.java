/*
 * Maps a consultation detail: patient identity fields, disease and treatment text, picture fields,
 * label maps, and nested lists of drugs and disease symptoms. parse widens the result to Result,
 * and parse_2 does the Gson mapping and turns JSON syntax errors into AppException. The inner
 * classes describe the nested JSON objects, and each is filled only when it appears inside the
 * parsed response. Symptom entries carry their own list of options, each with a selection flag, so
 * a symptom group and its choices arrive in one response. Flags and dates stay raw strings, so
 * callers interpret them.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;

public class ConsultDetail extends Result {
	
	private String patient_id;
	private String photo;
	private String patient_name;
	private String birthday;
	private String sex_name;
	private String disease_name;
	private String other_disease;
	private String treate_time;
	/**
	 * drugs and disease_symptom default to empty lists, so an absent key leaves them empty rather
	 * than null.
	 */
	private ArrayList<ConsultDrug> drugs = new ArrayList<ConsultDrug>();
	private ArrayList<ConsultDiseaseSymptom> disease_symptom = new ArrayList<ConsultDiseaseSymptom>();
	private String content;
	private String case_pic;
	private String pic;
	/**
	 * Unlike the two lists above, labelList has no default and is null when the JSON has no
	 * labelList key. Each entry is a free-form string map.
	 */
	private ArrayList<HashMap<String,String>> labelList;
	
	public static Result parse(String dataStr) throws AppException {
		return parse_2(dataStr);
	}
	
	/**
	 * Parses the whole detail, nested objects included, in one Gson pass.
	 */
	public static ConsultDetail parse_2(String json) throws AppException {
        ConsultDetail caseinfo = new ConsultDetail();
        try {
            // The default instance is replaced on success; Gson gives null for null or empty
            // input.
            caseinfo = gson.fromJson(json, ConsultDetail.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw AppException.json(e);
        }
        return caseinfo;
    }
	
	public ArrayList<HashMap<String, String>> getLabelList() {
		return labelList;
	}

	public void setLabelList(ArrayList<HashMap<String, String>> labelList) {
		this.labelList = labelList;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPatient_id() {
		return patient_id;
	}

	public void setPatient_id(String patient_id) {
		this.patient_id = patient_id;
	}

	public String getPatient_name() {
		return patient_name;
	}

	public void setPatient_name(String patient_name) {
		this.patient_name = patient_name;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSex_name() {
		return sex_name;
	}

	public void setSex_name(String sex_name) {
		this.sex_name = sex_name;
	}

	public String getDisease_name() {
		return disease_name;
	}

	public void setDisease_name(String disease_name) {
		this.disease_name = disease_name;
	}

	public String getOther_disease() {
		return other_disease;
	}

	public void setOther_disease(String other_disease) {
		this.other_disease = other_disease;
	}

	public String getTreate_time() {
		return treate_time;
	}

	public void setTreate_time(String treate_time) {
		this.treate_time = treate_time;
	}

	public ArrayList<ConsultDrug> getDrugs() {
		return drugs;
	}

	public void setDrugs(ArrayList<ConsultDrug> drugs) {
		this.drugs = drugs;
	}

	public ArrayList<ConsultDiseaseSymptom> getDisease_symptom() {
		return disease_symptom;
	}

	public void setDisease_symptom(
			ArrayList<ConsultDiseaseSymptom> disease_symptom) {
		this.disease_symptom = disease_symptom;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCase_pic() {
		return case_pic;
	}

	public void setCase_pic(String case_pic) {
		this.case_pic = case_pic;
	}
	
	

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * One element of the drugs array. It holds the drug name, a second name field and the factory
	 * name, all as strings.
	 */
	public class ConsultDrug {
		private String drug_name;
		private String drug_com_name;
		private String factory_name;

		public String getDrug_name() {
			return drug_name;
		}

		public void setDrug_name(String drug_name) {
			this.drug_name = drug_name;
		}

		public String getDrug_com_name() {
			return drug_com_name;
		}

		public void setDrug_com_name(String drug_com_name) {
			this.drug_com_name = drug_com_name;
		}

		public String getFactory_name() {
			return factory_name;
		}

		public void setFactory_name(String factory_name) {
			this.factory_name = factory_name;
		}

	}

	/**
	 * One symptom group: an id, a disease name, a multi-select flag kept as a string, and its
	 * option list.
	 */
	public class ConsultDiseaseSymptom{
		private String uid;
		private String disease_name;
		private String is_muti_select;
		/**
		 * Defaults to an empty list, so a group without a desc key still iterates cleanly.
		 */
		private ArrayList<ConsultDiseaseSymtomDesc> desc = new ArrayList<ConsultDetail.ConsultDiseaseSymtomDesc>();
		
		public String getUid() {
			return uid;
		}
		public String getDisease_name() {
			return disease_name;
		}
		public String getIs_muti_select() {
			return is_muti_select;
		}
		public void setUid(String uid) {
			this.uid = uid;
		}
		public void setDisease_name(String disease_name) {
			this.disease_name = disease_name;
		}
		public void setIs_muti_select(String is_muti_select) {
			this.is_muti_select = is_muti_select;
		}
		public ArrayList<ConsultDiseaseSymtomDesc> getDesc() {
			return desc;
		}
		public void setDesc(ArrayList<ConsultDiseaseSymtomDesc> desc) {
			this.desc = desc;
		}
	}
	
	/**
	 * One option inside a symptom group. is_select is the raw string flag from the JSON.
	 */
	public class ConsultDiseaseSymtomDesc{
		private String name;
		private String is_select;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getIs_select() {
			return is_select;
		}
		public void setIs_select(String is_select) {
			this.is_select = is_select;
		}
	}
	
	/**
	 * Holds an effect id, a name and a selection flag, all stored as strings.
	 */
	public class ConsultEffect{
		private String effect_id;
		private String effect_name;
		private String selected;
		public String getEffect_id() {
			return effect_id;
		}
		public void setEffect_id(String effect_id) {
			this.effect_id = effect_id;
		}
		public String getEffect_name() {
			return effect_name;
		}
		public void setEffect_name(String effect_name) {
			this.effect_name = effect_name;
		}
		public String getSelected() {
			return selected;
		}
		public void setSelected(String selected) {
			this.selected = selected;
		}
	}

}
