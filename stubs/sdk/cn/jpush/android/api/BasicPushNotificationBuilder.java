/*
 * Stand-in for JPush's BasicPushNotificationBuilder (the SDK is served by no registry): the look
 * of push notifications (status bar icon, Notification flags and defaults), kept by
 * JPushInterface.setPushNotificationBuilder.
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
