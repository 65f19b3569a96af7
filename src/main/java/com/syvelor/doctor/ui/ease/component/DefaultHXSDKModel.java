/*
 * Settings model for the chat SDK helper: three notification switches live in shared preferences
 * and are cached in an in-memory map, while the chat id and password are both taken from the user
 * id. Setters write the preference and the cache together, and getters read the cache first,
 * loading from preferences on the first miss. Notification and sound default to true; vibration
 * uses the preference helper's own default and falls back to false.
 */
package com.syvelor.doctor.ui.ease.component;

import android.content.Context;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.utils.PreferencesUtils;
import com.syvelor.doctor.utils.UserPreferencesUtils;
import com.syvelor.doctor.utils.UserUtil;

import java.util.HashMap;
import java.util.Map;

public class DefaultHXSDKModel extends HXSDKModel {

	protected Context context = null;

	/**
	 * Per-instance cache of Boolean values; once a key is loaded, later preference changes made
	 * outside this instance are not seen.
	 */
	protected Map<Key, Object> valueCache = new HashMap<Key, Object>();

	public DefaultHXSDKModel(Context ctx) {
		context = ctx;
	}

	@Override
	public void setSettingMsgNotification(boolean paramBoolean) {
		PreferencesUtils.putBoolean(context, "setting_push", paramBoolean);
		valueCache.put(Key.VibrateAndPlayToneOn, paramBoolean);
	}

	@Override
	public boolean getSettingMsgNotification() {
		Object val = valueCache.get(Key.VibrateAndPlayToneOn);

		if (val == null) {
			// The first read loads setting_push with default true and caches it, so later calls
			// skip preferences.
			val = PreferencesUtils.getBoolean(context, "setting_push", true);
			valueCache.put(Key.VibrateAndPlayToneOn, val);
		}

		return (val == null) ? true : (Boolean) val;

	}

	@Override
	public void setSettingMsgSound(boolean paramBoolean) {
		PreferencesUtils.putBoolean(context, "setting_msg_sound", paramBoolean);
		valueCache.put(Key.PlayToneOn, paramBoolean);
	}

	@Override
	public boolean getSettingMsgSound() {
		Object val = valueCache.get(Key.PlayToneOn);

		if (val == null) {
			val = PreferencesUtils.getBoolean(context, "setting_msg_sound", true);
			valueCache.put(Key.PlayToneOn, val);
		}
		return (val == null) ? true : (Boolean) val;

	}

	@Override
	public void setSettingMsgVibrate(boolean paramBoolean) {
		PreferencesUtils.putBoolean(context, "setting_msg_vibrate", paramBoolean);
		valueCache.put(Key.VibrateOn, paramBoolean);
	}

	@Override
	public boolean getSettingMsgVibrate() {
		Object val = valueCache.get(Key.VibrateOn);

		if (val == null) {
			// Unlike the other two switches, no default is passed here, so the helper's own
			// default applies.
			val = PreferencesUtils.getBoolean(context, "setting_msg_vibrate");
			valueCache.put(Key.VibrateOn, val);
		}

		return (val == null) ? false : (Boolean) val;
	}

	@Override
	public void setSettingMsgSpeaker(boolean paramBoolean) {
	}

	@Override
	public boolean getSettingMsgSpeaker() {
		// Always reports the speaker as on; the matching setter stores nothing.
		return true;
	}

	@Override
	public boolean getUseHXRoster() {
		return false;
	}

	@Override
	public void saveHXId(String hxId) {
		UserPreferencesUtils pref = UserPreferencesUtils.getInstance(AppContext
				.getContext());
		pref.putString("hx_userid", hxId);

	}

	@Override
	public String getHXId() {
		// The chat id comes from UserUtil.getSyveLorId rather than from the hx_userid value
		// saveHXId writes.
		return UserUtil.getSyveLorId();
	}

	@Override
	public void savePassword(String pwd) {
		UserPreferencesUtils pref = UserPreferencesUtils.getInstance(AppContext
				.getContext());
		pref.putString("hx_pwd", pwd);
	}

	@Override
	public String getPwd() {
		// Returns the same user id as getHXId.
		return UserUtil.getSyveLorId();
	}

    @Override
    public String getAppProcessName(){
        // The package name serves as the process name.
        return context.getPackageName();
    }
	enum Key {
		VibrateAndPlayToneOn, VibrateOn, PlayToneOn, SpakerOn
	}
}
