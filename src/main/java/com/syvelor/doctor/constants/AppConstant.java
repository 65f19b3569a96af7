/*
 * Shared string action keys for messages passed between screens, two request codes for
 * gesture-password checks, and the key and values that pick which page a push opens.
 */
package com.syvelor.doctor.constants;

public class AppConstant {
	

	//Handler 和 EventBus 通信action
	public static final String ACTION_REFRESH_VISIT_FRAGMENT_TITLE = "refresh.visit.fragment.title.action";
	public static final String ACTION_REFRESH_CONSULT_FRAGMENT_TITLE = "refresh.consult.fragment.title.action";
	public static final String FINISH_ACTIVITY = "finish";
	public static final String ACTION_REFRESH_TITLE_STATE = "refresh.title.state";

	public static final String ACTION_REFRESH_LISTVIEW_BOTTOM = "refresh.listview.bottom";

	public static final String ACTION_GO_TO_TREASURE = "go.to.treasure.action";
	public static final String ACTION_FIRST_HOME = "first.home.action";
	public static final String ACTION_REFRESH_BOTTOMBAR_COUNT = "refresh.bottombar.count.action";

	/**
	 * These two codes are distinct from the codes in ResultConstant, so result callbacks can tell
	 * them apart.
	 */
	public static final int REQUEST_CODE_CHECK_GESTURE_PASSWORD = 10001;
	public static final int REQUEST_CODE_ONRESUME_CHECK_GESTURE_PASSWORD = 1101;

	// 跳转页面类型
	public static final String PUSH_TYPE_KEY = "push.type.key";
	/**
	 * Values stored under PUSH_TYPE_KEY: 0 opens the main page and 1 opens the browser.
	 */
	public static final int PUSH_TYPE_MAIN = 0;
	public static final int PUSH_TYPE_BROWSER = 1;

}
