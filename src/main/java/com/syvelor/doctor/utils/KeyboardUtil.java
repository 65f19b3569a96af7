/*
 * Hides the keyboard by delegating to InputMethodManagerUtils; nothing happens when no view has
 * focus.
 */
package com.syvelor.doctor.utils;

import android.app.Activity;

/**
 * 软键盘
 */
public class KeyboardUtil {

	/**
	 * 隐藏软键盘
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManagerUtils.hideSoftInput(activity);
	}
}
