package com.syvelor.doctor.bean;

/**
 * A patient row of the patient lists:
 * {"patient_id","patient_name","patient_sex","patient_age","patient_photo","label_name","doctor_id"}.
 */
public class Patient extends Result {

	private static final long serialVersionUID = 1L;

	private String patient_id;
	private String patient_name;
	private String patient_sex;
	private String patient_age;
	private String patient_photo;
	private String label_name;
	private String doctor_id;

	/**
	 * Local state, not in the JSON. sort_key is the one-letter section key of the my-patient list;
	 * level is 1 for a patient row and 2 for a letter header row.
	 */
	private String sort_key;
	private int level;
	/**
	 * Local state: whether the patient is ticked in a choose list.
	 */
	private boolean checked;

	public String getPatient_id() {
		return patient_id;
	}

	public String getPatient_name() {
		return patient_name;
	}

	public String getPatient_sex() {
		return patient_sex;
	}

	public String getPatient_age() {
		return patient_age;
	}

	public String getPatient_photo() {
		return patient_photo;
	}

	public String getLabel_name() {
		return label_name;
	}

	public String getDoctor_id() {
		return doctor_id;
	}

	public String getSort_key() {
		return sort_key;
	}

	public void setSort_key(String sort_key) {
		this.sort_key = sort_key;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
