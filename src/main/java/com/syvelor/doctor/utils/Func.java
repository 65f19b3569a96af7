/*
 * Static helpers with no state. Blank means null or only whitespace after trim, and the other
 * checks build on isEmpty. The time formatters take milliseconds as a string, and blank or
 * unparseable input counts as 0.
 */
package com.syvelor.doctor.utils;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * 常用方法: string checks, formatting of times and counts, unit conversion.
 */
public class Func {

	/** 手机号: 1开头的11位数字 */
	private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	/** 标签分隔符 */
	private static final String LABEL_FUHAO = ",，;；、| \n";

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 是否有一个为空
	 */
	public static boolean isHasOneEmpty(String... strs) {
		for (String str : strs) {
			if (isEmpty(str)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否全部为空
	 */
	public static boolean isAllEmpty(String... strs) {
		for (String str : strs) {
			if (isNotEmpty(str)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 验证手机号
	 */
	public static boolean isMobileNO(String mobile) {
		// Requires exactly 11 digits, a leading 1 and a second digit from 3 to 9, with no spaces
		// or prefix.
		return mobile != null && MOBILE_PATTERN.matcher(mobile).matches();
	}

	/**
	 * dp 转 px
	 */
	public static int Dp2Px(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus
		// 0.5 gives 5.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 标题加数量, 如 "咨询(3)"; 数量为空或为0时只显示标题
	 */
	public static String getTitleCount(String title, String count) {
		// Example: title "T" with count " 3 " gives "T(3)", while a count that is blank or trims
		// to "0" gives "T".
		if (isEmpty(count) || "0".equals(count.trim())) {
			return title;
		}
		return title + "(" + count.trim() + ")";
	}

	/**
	 * 毫秒转为 "HH:mm:ss" (倒计时)
	 */
	public static String formatSecond(String millis) {
		return formatHms(parseLong(millis));
	}

	/**
	 * 毫秒转为 "HH:mm:ss" (剩余时间)
	 */
	public static String formatMiliSecond(String millis) {
		return formatHms(parseLong(millis));
	}

	/**
	 * 毫秒转为 "mm:ss" (录音计时)
	 */
	public static String formatHourSecond(String millis) {
		long seconds = parseLong(millis) / 1000;
		// Minutes are not capped at 60: 3725000 ms is 3725 s, shown as "62:05".
		return twoDigits(seconds / 60) + ":" + twoDigits(seconds % 60);
	}

	/**
	 * 语音时长(秒), 如 7"
	 */
	public static String formatRecordDurationa(int seconds) {
		return seconds + "\"";
	}

	/**
	 * 是否服务号(用户名以 yqrm 开头)的会话
	 */
	public static boolean isYqrmService(String userName) {
		return userName != null && userName.toLowerCase().startsWith("yqrm");
	}

	/**
	 * 输入的内容只有分隔符
	 */
	public static boolean isInputLabelFuhao(String str) {
		// Empty input gives false; text made only of separators, such as ", ;", gives true, and
		// space and newline count as separators.
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (LABEL_FUHAO.indexOf(str.charAt(i)) < 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 最后输入的是分隔符
	 */
	public static boolean isIndexOfLabelFuhao(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		return LABEL_FUHAO.indexOf(str.charAt(str.length() - 1)) >= 0;
	}

	/**
	 * Blank or non-numeric text becomes 0, so the formatters show zeros instead of throwing.
	 */
	private static long parseLong(String str) {
		if (isEmpty(str)) {
			return 0;
		}
		try {
			return Long.parseLong(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String formatHms(long millis) {
		long seconds = millis / 1000;
		// Example: 3725000 ms is 3725 s, giving "01:02:05"; hours above 99 show three digits.
		return twoDigits(seconds / 3600) + ":" + twoDigits(seconds % 3600 / 60) + ":"
				+ twoDigits(seconds % 60);
	}

	private static String twoDigits(long value) {
		// Pads only values below 10, so 5 gives "05" and 12 stays "12".
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
