/*
 * Stand-in for JPush's JPushInterface (the SDK is served by no registry). There is no push server
 * here: init and resumePush only log, setAliasAndTags stores the alias and tags in the
 * SharedPreferences file "jpush_stand_in" (keys "alias", "tags") and answers code 0 on the main
 * thread, setPushNotificationBuilder keeps the builder by id (stand-in only: no push is shown
 * here, so nothing uses it; the kept builders and the stored alias are what the push service got
 * from the app, and tests read them). The ACTION_/EXTRA_ constants are the
 * JPush protocol's intent action and extra names that the app's receiver reads.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class JPushInterface {

	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";

	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";

	private static final String TAG = "JPush";
	private static final String PREFS = "jpush_stand_in";

	private static boolean debug;
	private static final Map<Integer, BasicPushNotificationBuilder> builders =
			new HashMap<Integer, BasicPushNotificationBuilder>();

	public static void setDebugMode(boolean debugEnalbed) {
		debug = debugEnalbed;
	}

	public static void init(Context context) {
		log("init");
	}

	public static void resumePush(Context context) {
		log("resumePush");
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		setAliasAndTags(context, alias, tags, null);
	}

	/** A null alias or null tags leave the stored value as it is; "" clears it. */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		SharedPreferences.Editor editor = context.getApplicationContext()
				.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		if (alias != null) {
			editor.putString("alias", alias);
		}
		if (tags != null) {
			editor.putStringSet("tags", new HashSet<String>(tags));
		}
		editor.commit();
		log("setAliasAndTags alias=" + alias + " tags=" + tags);
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, alias, tags);
				}
			});
		}
	}

	public static synchronized void setPushNotificationBuilder(Integer notificationBuilderId,
			BasicPushNotificationBuilder builder) {
		builders.put(notificationBuilderId, builder);
	}

	/** Session statistics of the real SDK; nothing to record here. */
	public static void onResume(Activity activity) {
	}

	/** Session statistics of the real SDK; nothing to record here. */
	public static void onPause(Activity activity) {
	}

	private static void log(String msg) {
		if (debug) {
			Log.d(TAG, msg);
		}
	}
}
