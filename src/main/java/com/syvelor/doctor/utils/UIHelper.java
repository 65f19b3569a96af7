/*
 * Starts another activity from an activity, optionally with a Bundle as its extras and optionally
 * for a result identified by a request code.
 */
package com.syvelor.doctor.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转; a Bundle becomes the extras of the started screen.
 */
public class UIHelper {

	public static void jumpTo(Activity activity, Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		activity.startActivity(intent);
	}

	public static void jumpTo(Activity activity, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		// A null bundle starts the screen with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}

	public static void jumpToForResult(Activity activity, Class<?> cls, int requestCode) {
		Intent intent = new Intent(activity, cls);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void jumpToForResult(Activity activity, Class<?> cls, Bundle bundle,
			int requestCode) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// The request code comes back to the calling activity's onActivityResult.
		activity.startActivityForResult(intent, requestCode);
	}
}
