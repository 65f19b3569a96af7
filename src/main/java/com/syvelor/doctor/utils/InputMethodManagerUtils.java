/*
 * Shows, hides or toggles the soft keyboard through the system InputMethodManager, using a view's
 * window token or the activity's focused view.
 */
package com.syvelor.doctor.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示与隐藏
 */
public class InputMethodManagerUtils {

	private static InputMethodManager getManager(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * 隐藏当前获得焦点的输入框的软键盘
	 */
	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token, so nothing happens.
		if (view != null) {
			getManager(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void hideSoftInput(View view) {
		getManager(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showSoftInput(View view) {
		// Focus comes first, since the keyboard is shown for the focused view.
		view.requestFocus();
		getManager(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 软键盘显示时隐藏, 隐藏时显示
	 */
	public static void showOrHideSoftInput(Activity activity) {
		getManager(activity).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
