/*
 * Reads every phone row from the contacts provider in sort-key order and turns each row with a
 * non-empty display name into a ContactMember. Each member holds the name, a digits-only phone
 * number, the contact id and a one-letter index key. getPhone does the number cleanup and can also
 * be called on its own. The query runs over phone rows, so a contact with several numbers yields
 * one member per number.
 */
package com.syvelor.doctor.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.syvelor.doctor.bean.ContactMember;
import com.syvelor.doctor.widget.sort.CharacterParser;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactUtil {

	public static ArrayList<ContactMember> getContact(Activity mContext) {
		CharacterParser characterParser = new CharacterParser();
		ArrayList<ContactMember> listMembers = new ArrayList<ContactMember>();
		Cursor cursor = null;
		try {
			Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    "sort_key",
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER };
			cursor = mContext.getContentResolver().query(uri, projection, null, null, "sort_key");
			
			if (cursor.moveToFirst()) {
				do {
					ContactMember contact = new ContactMember();
					// The number is read from column "data1", which is the column that
					// Phone.NUMBER in the projection refers to.
					String contact_phone = cursor.getString(cursor.getColumnIndex("data1"));
					String phoneNo = getPhone(contact_phone);
					
					// Index 0 is DISPLAY_NAME, the first entry of the projection.
					String name = cursor.getString(0);
					// Inside a do-while, continue jumps to the moveToNext() test, so a nameless
					// row is skipped and the loop does not end.
					if (TextUtils.isEmpty(name)) continue;
					
					int contact_id = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

					// 根据Unicode编码完成汉字转通拼音
					String pinyin = characterParser.getSelling(name);
					// 获取汉语拼音的首字母
					String sortString = pinyin.substring(0, 1).toUpperCase();
					if (sortString.matches("[A-Z]")) {
						contact.setSort_key(sortString.toUpperCase());
					} else {
						contact.setSort_key("#");
					}
					contact.setName(name);
					contact.setPhone(phoneNo);
					contact.setContact_id(contact_id);
					if (name != null) {
						listMembers.add(contact);
					}
				} while (cursor.moveToNext());
				

			}
			
		} catch (Exception e) {
			// Any failure is printed and the partial list is still returned, including a null
			// cursor, which fails at moveToFirst.
			e.printStackTrace();
		}finally{
			if(cursor != null)cursor.close();
		}
		return listMembers;
	}
	
	

	public static String getPhone(String phone) {
		if(TextUtils.isEmpty(phone)){
			return "";
		}
		// Every "+86" is removed first, then every non-digit, so "+86 (010) 1234-5678" becomes
		// "01012345678"; null or empty input returns "".
		String endPhone = phone.replaceAll("\\+86", "");
		String str = "[^0-9]";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(endPhone);
		String phoneNo1 = m.replaceAll("").trim();
		return phoneNo1;
	}
}
