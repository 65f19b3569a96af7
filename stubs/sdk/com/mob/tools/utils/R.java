/*
 * Stand-in for MobTools' R helper (com.mob.tools.utils.R, used by ShareSDK; served by no
 * registry): looks up the app's string resources by name and gives the SDK's cache folder.
 */
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

public class R {

	/** The id of the app's string resource with this name, or 0 when there is none. */
	public static int getStringRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	/**
	 * The SDK's cache folder, "<app cache dir>/Mob/<package>/cache/" (plus "<category>/" when a
	 * category is given), created when missing; the path ends with "/".
	 */
	public static String getCachePath(Context context, String category) {
		String path = context.getCacheDir().getAbsolutePath() + "/Mob/" + context.getPackageName() + "/cache/";
		if (category != null && category.length() > 0) {
			path = path + category + "/";
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}
}
