/*
 * Hashes a string's UTF-8 bytes with MD5 and spells the 16 digest bytes as 32 lower-case hex
 * characters.
 */
package com.syvelor.doctor.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 (32 lower-case hex digits of the UTF-8 bytes), as passwords are sent.
 */
public class Md5Utils {

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	public static String md5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			char[] chars = new char[bytes.length * 2];
			for (int i = 0; i < bytes.length; i++) {
				// The mask removes sign extension: byte 0xAB (-85) shifts to -6, masked to 10,
				// giving "a"; its low nibble 11 gives "b".
				chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
				chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
			}
			return new String(chars);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
