package com.syvelor.doctor.bean;

/**
 * A contact: read from the phone book (name, phone, sort_key, contact_id) or sent by the server in
 * the doctors' contact list {name, phone, sort_key, label, doctor_id, hos_name, dept_name,
 * title_name}. Serializable (through Result), as chosen contacts travel in Intent extras.
 */
public class ContactMember extends Result {

	private static final long serialVersionUID = 1L;

	private String name;
	private String phone;
	/**
	 * Upper-case first letter of the name's pinyin, or "#".
	 */
	private String sort_key;
	private int contact_id;
	/**
	 * "1" a registered doctor, "0" a plain contact.
	 */
	private String label;
	private String doctor_id;
	private String hos_name;
	private String dept_name;
	private String title_name;

	/**
	 * Local state: ticked in the invite list.
	 */
	private boolean select;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * The name under which invite screens send the contact; it is the contact's name.
	 */
	public String getContact_name() {
		return name;
	}

	/**
	 * The number under which invite screens send the contact; it is the contact's phone.
	 */
	public String getContact_phone() {
		return phone;
	}

	public String getSort_key() {
		return sort_key;
	}

	public void setSort_key(String sort_key) {
		this.sort_key = sort_key;
	}

	public void setContact_id(int contact_id) {
		this.contact_id = contact_id;
	}

	public String getLabel() {
		return label;
	}

	public String getDoctor_id() {
		return doctor_id;
	}

	public String getHos_name() {
		return hos_name;
	}

	public String getDept_name() {
		return dept_name;
	}

	public String getTitle_name() {
		return title_name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
