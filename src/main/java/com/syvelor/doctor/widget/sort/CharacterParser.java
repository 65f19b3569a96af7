/*
 * Converts Chinese text to lowercase, unaccented pinyin using the platform ICU Transliterator,
 * which is created lazily and shared through a static field. getSelling splits the input into runs
 * of Han and non-Han code points. Han runs are transliterated and stripped of whitespace;
 * everything else is copied unchanged.
 */
package com.syvelor.doctor.widget.sort;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * 汉字转拼音：getSelling("张三") 得到 "zhangsan"(小写、无声调、无空格)，非汉字原样保留。
 * 用系统的ICU音译(Han-Latin，Android 10起提供)；更早的系统上汉字原样返回。
 */
public class CharacterParser {

	private static CharacterParser sInstance;
	private static Transliterator sTransliterator;

	public CharacterParser() {
	}

	public static synchronized CharacterParser getInstance() {
		if (sInstance == null) {
			sInstance = new CharacterParser();
		}
		return sInstance;
	}

	private static synchronized Transliterator getTransliterator() {
		// Below API 29 the field stays null, and getSelling then returns its input unchanged.
		if (sTransliterator == null && Build.VERSION.SDK_INT >= 29) {
			// A compound ID: Han to Latin pinyin, then accents reduced to ASCII, then lowercase.
			sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
		}
		return sTransliterator;
	}

	/**
	 * 把字符串中的汉字转成拼音并连在一起(连续的汉字整段转换，多音字按词取音，如"重庆"为"chongqing")
	 * 
	 * @param chs
	 *            要转换的字符串
	 * @return 拼音字符串；chs为null时返回""
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		Transliterator transliterator = getTransliterator();
		if (transliterator == null) {
			return chs;
		}
		StringBuilder buffer = new StringBuilder();
		int i = 0;
		while (i < chs.length()) {
			int start = i;
			boolean han = isHan(chs.codePointAt(i));
			// Steps by code point, so a supplementary Han character stored as a surrogate pair
			// stays in one piece.
			while (i < chs.length() && isHan(chs.codePointAt(i)) == han) {
				i += Character.charCount(chs.codePointAt(i));
			}
			String run = chs.substring(start, i);
			if (han) {
				// Calls on the shared instance are serialized on the class lock, the same lock
				// getTransliterator holds.
				synchronized (CharacterParser.class) {
					run = transliterator.transliterate(run);
				}
				// Removes the spaces placed between syllables, so "zhang san" becomes "zhangsan".
				run = run.replaceAll("\\s+", "");
			}
			buffer.append(run);
		}
		return buffer.toString();
	}

	private static boolean isHan(int codePoint) {
		return Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN;
	}
}
