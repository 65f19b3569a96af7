/*
 * Starts JPush for the app. It logs when no mobile number is stored but goes on anyway, turns on
 * SDK debug logging, initializes with the application context and binds the given alias with no
 * tags. It then installs a notification builder shaped by the sound and vibration preferences. The
 * alias callback resumes push only on code 0; other codes are just logged. The context argument is
 * used only for the builder, while the SDK calls use AppContext.getContext().
 */
package com.syvelor.doctor.utils;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.syvelor.doctor.app.AppContext;
import com.solrazo.app.doctor.R;

import java.util.Set;

/**
 * 集成极光推送工具类
 * 
 */
public class JSpushUitl {

	/**
	 * 集成极光推送
	 * 
	 * @param context
	 */
	public static void initJSpush(Context context, String aliases) {
		if (TextUtils.isEmpty(UserUtil.getMobile())) {
			Log.i("vito", "手机号码为空,极光推送初始化失败");
		}

		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(AppContext.getContext()); // 初始化 JPush
		JPushInterface.setAliasAndTags(AppContext.getContext(), aliases, null,
				new TagAliasCallback() {
					// code 是返回结果 0代表成功 ,msg是错误信息
					@Override
					public void gotResult(int code, String msg, Set<String> list) {
						if (code == 0) {
							Log.i("vito", "极光推送绑定成功,msg:" + msg);
							JPushInterface.resumePush(AppContext.getContext());
						} else {
							Log.i("vito", "极光推送绑定失败,msg:" + msg);
						}
					}
				});
		settings(context);
	}

	/**
	 * 推送设置
	 * 
	 * @param context
	 */
	private static void settings(Context context) {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				context);
		// 设置系统的状态栏图标
		builder.statusBarDrawable = R.drawable.logo;
		// 设置点击通知后，自动删除
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
		// 设置声音_震动
		if (PreferencesUtils.getBoolean(context, "setting_msg_sound", true)
				&& PreferencesUtils.getBoolean(context, "setting_msg_vibrate")) {
			builder.notificationDefaults = Notification.DEFAULT_SOUND
					| Notification.DEFAULT_VIBRATE
					| Notification.DEFAULT_LIGHTS;
		} else {
			if (PreferencesUtils.getBoolean(context, "setting_msg_sound", true)) {
				builder.notificationDefaults = Notification.DEFAULT_SOUND;
			}
			if (PreferencesUtils.getBoolean(context, "setting_msg_vibrate")) {
				builder.notificationDefaults = Notification.DEFAULT_VIBRATE;
			}
		}
		// The builder is registered as builder id 1.
		JPushInterface.setPushNotificationBuilder(1, builder);

	}

}
