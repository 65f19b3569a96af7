/*
 * Orders contacts by their sort_key string: "#" keys come after all others, two "#" keys compare
 * equal, and other keys compare with String.compareTo.
 */
package com.syvelor.doctor.widget.sort;

import com.syvelor.doctor.bean.ContactMember;

import java.util.Comparator;

/**
 * 按拼音首字母(sort_key)排序通讯录联系人，A-Z在前，"#"排在最后；同一字母内保持原有顺序。
 */
public class ContactMemberPinyinComparator implements Comparator<ContactMember> {

	@Override
	public int compare(ContactMember o1, ContactMember o2) {
		String k1 = o1.getSort_key();
		String k2 = o2.getSort_key();
		boolean other1 = "#".equals(k1);
		boolean other2 = "#".equals(k2);
		if (other1 || other2) {
			return other1 == other2 ? 0 : (other1 ? 1 : -1);
		}
		return k1.compareTo(k2);
	}
}
