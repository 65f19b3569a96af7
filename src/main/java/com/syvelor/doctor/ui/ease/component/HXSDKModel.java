package com.syvelor.doctor.ui.ease.component;

/**
 * Settings and account data the Easemob helper needs from the app: the message alert switches
 * (shared with the settings screen), whether the Easemob roster is used, and the Easemob account.
 */
public abstract class HXSDKModel {

	public abstract void setSettingMsgNotification(boolean paramBoolean);

	/**
	 * Whether new messages raise a notification at all.
	 */
	public abstract boolean getSettingMsgNotification();

	public abstract void setSettingMsgSound(boolean paramBoolean);

	public abstract boolean getSettingMsgSound();

	public abstract void setSettingMsgVibrate(boolean paramBoolean);

	public abstract boolean getSettingMsgVibrate();

	public abstract void setSettingMsgSpeaker(boolean paramBoolean);

	/**
	 * Whether voice messages play through the speaker.
	 */
	public abstract boolean getSettingMsgSpeaker();

	/**
	 * Whether the Easemob friend roster is used.
	 */
	public abstract boolean getUseHXRoster();

	/**
	 * Stores the Easemob user name after a successful login.
	 */
	public abstract void saveHXId(String hxId);

	public abstract String getHXId();

	/**
	 * Stores the Easemob password after a successful login.
	 */
	public abstract void savePassword(String pwd);

	public abstract String getPwd();

	/**
	 * Name of the app's main process.
	 */
	public abstract String getAppProcessName();
}
