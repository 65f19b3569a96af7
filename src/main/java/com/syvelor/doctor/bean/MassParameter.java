/*
 * Carries a type and two id strings as a Serializable bean, with each field starting as an empty
 * string so getters return "" rather than null until set.
 */
package com.syvelor.doctor.bean;

import java.io.Serializable;

public class MassParameter implements Serializable{
	public static final String KEY = "MassParameter.key";
	private static final long serialVersionUID = 9160178850663353860L;
	
	private String type="";
	private String patient_ids="";
	private String ids="";
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPatient_ids() {
		return patient_ids;
	}
	public void setPatient_ids(String patient_ids) {
		this.patient_ids = patient_ids;
	}
	public String getIds() {
		return ids;
	}
	public void setIds(String ids) {
		this.ids = ids;
	}
	 
}
