package com.syvelor.doctor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values of the logged-in user (session, profile, gesture password, counts). clear() empties
 * them on logout.
 */
public class UserPreferencesUtils {

	private static final String PREFERENCE_NAME = "user_preferences";

	private SharedPreferences mPreferences;

	private UserPreferencesUtils(Context context) {
		mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

	public static UserPreferencesUtils getInstance(Context context) {
		// The preferences object itself is cached by the context.
		return new UserPreferencesUtils(context);
	}

	public String getString(String key, String defaultValue) {
		return mPreferences.getString(key, defaultValue);
	}

	public void putString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return mPreferences.getBoolean(key, defaultValue);
	}

	public void putBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public void clear() {
		mPreferences.edit().clear().commit();
	}
}
