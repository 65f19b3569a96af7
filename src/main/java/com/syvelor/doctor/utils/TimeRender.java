/*
 * Formats the current time with a caller-supplied SimpleDateFormat pattern and parses "yyyy-MM-dd
 * HH:mm:ss" strings. It also renders a count of seconds as a day/hour/minute/second countdown and
 * checks the current hour against two fixed windows. getDate and parseDate replace the shared
 * static formatter on each call.
 */
package com.syvelor.doctor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 处理时间类
 * 
 */
public class TimeRender {
	private static SimpleDateFormat mFormatBuilder;

	/**
	 * 获取系统当前时间
	 * 
	 * @param format
	 *            //yyyy-MM-dd HH:mm:ss
	 */
	public static String getDate(String format) {
		mFormatBuilder = new SimpleDateFormat(format);
		return mFormatBuilder.format(new Date());
	}

	public static Date parseDate(String s) throws ParseException {
		mFormatBuilder = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Text that does not match the fixed pattern raises ParseException to the caller.
		return mFormatBuilder.parse(s);
	}

	/**
	 * 获取系统当前时间
	 * 
	 */
	public static String getDate() {
		return getDate("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 倒计时格式化时间
	 * 
	 * @param time 秒数
	 * @return
	 */
	public static String format(long time) {
		long day, hour, minute, second;
		// 1秒，1s
		int ss = 1;
		// 1分，1min
		int mi = ss * 60;
		// 1小时，1h
		int hh = mi * 60;
		// 1天，1d
		int dd = hh * 24;

		// Example: 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second, printed as
		// "1天01时01分01秒". Days are never padded; the other parts are padded to two digits.
		day = time / dd;
		hour = (time - day * dd) / hh;
		minute = (time - day * dd - hour * hh) / mi;
		second = (time - day * dd - hour * hh - minute * mi) / ss;

		String strDay = day < 10 ? day + "" : day + "";
		String strHour = hour < 10 ? "0" + hour : hour + "";
		String strMinute = minute < 10 ? "0" + minute : minute + "";
		String strSecond = second < 10 ? "0" + second : second + "";

		return strDay + "天" + strHour + "时" + strMinute + "分" + strSecond + "秒";
	}

	/**
	 * @return 当前时候是白天（false晚上，true白天）
	 */
	public static boolean isHour() {
		Calendar cal = Calendar.getInstance();
		int h = cal.get(Calendar.HOUR_OF_DAY);
		// True for hours 6 to 19 inclusive.
		if (h > 5 && h < 20) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 是否推送数据 => 9~22点  true    否则 false
	 * 
	 * @return
	 */
	public static boolean isPushData() {
		Calendar cal = Calendar.getInstance();
		int h = cal.get(Calendar.HOUR_OF_DAY);
		// True for hours 9 to 22 inclusive.
		if (h > 8 && h < 23) {
			return true;
		} else {
			return false;
		}
	}
}
