package com.syvelor.doctor.utils;

import com.syvelor.doctor.widget.sort.CharacterParser;

/**
 * 首字母: the upper-case first letter of the pinyin of a name, "#" when it is not A-Z.
 */
public class FirstLetterUtil {

	public static String getFirstLetter(String name) {
		if (name == null || name.trim().length() == 0) {
			return "#";
		}
		String pinyin = CharacterParser.getInstance().getSelling(name.trim());
		if (pinyin == null || pinyin.length() == 0) {
			return "#";
		}
		String letter = pinyin.substring(0, 1).toUpperCase();
		return letter.matches("[A-Z]") ? letter : "#";
	}
}
