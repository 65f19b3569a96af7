/*
 * Keys for stored app preferences: version and first-run flags for each screen, unreplied counts,
 * a temporary photo path, notification settings and font size.
 */
package com.syvelor.doctor.constants;

public class PreferConstant {

	/** APP版本控制、判断是否是后台运行、用户引导页使用 */
	public static final String APP_PREF_VERSION = "pref.version.key";
	public static final String APP_IS_HOME = "isHome.key";

	/**
	 * One flag key per screen, so each screen's first-visit state is tracked separately.
	 */
	public static final String APP_PREF_FIRST_CONSULT = "pref.first.consult.key";
	public static final String APP_PREF_FIRST_HOMEPAGE = "pref.first.home.key";
	public static final String APP_PREF_FIRST_SCHEDULE = "pref.first.schedule.key";
	public static final String APP_PREF_FIRST_ARTICLE_CENTER = "pref.first.article.center.key";
	public static final String APP_PREF_FIRST_MYZONE = "pref.first.myzone.key";

	//首页白块显示未回复的复诊和咨询总数
	public static final String UNREPLAY_REVIEW_TOTAL_COUNT = "unreplay.review.total.count";
	public static final String UNREPLAY_CONSULT_TOTAL_COUNT = "unreplay.consult.total.count";

	//保存拍摄或者调用系统相机获得的图片的位置
	public static final String SAVE_PIC_TEMP_PATH = "pic_temp_path";

	//震动,声音，消息通知
	public static final String SETTING_MSG_SOUND = "setting_msg_sound";
	public static final String SETTING_MSG_VIBRATE = "setting_msg_vibrate";
	public static final String SETTING_MSG_PUSH = "setting_push";

	//字体大小
	public static final String SETTING_FONT_SIZE = "setting_font_size";

}
