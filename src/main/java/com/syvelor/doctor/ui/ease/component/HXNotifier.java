package com.syvelor.doctor.ui.ease.component;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.syvelor.doctor.utils.SystemUtils;
import com.solrazo.app.doctor.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.util.List;

/**
 * Tells the user about new Easemob messages: a status bar notification that opens the app, plus
 * sound and vibration. Every alert honours the model's switches (notification, sound, vibrate).
 * Subclasses decide when to alert; the context is the helper's application context.
 */
public abstract class HXNotifier {

	/**
	 * One notification slot for chat messages; a newer message replaces the older one. Differs
	 * from NotificationUtils.NOTIFY_ID (push messages).
	 */
	private static final int NOTIFY_ID = 10002;

	private Context getContext() {
		return HXSDKHelper.getInstance().appContext;
	}

	private HXSDKModel getModel() {
		return HXSDKHelper.getInstance().getModel();
	}

	/**
	 * A single new message.
	 */
	public abstract void onNewMsg(EMMessage message);

	/**
	 * Messages received while offline: one alert, for the newest message that is not silent.
	 */
	public synchronized void onNewMesg(List<EMMessage> messages) {
		for (int i = messages.size() - 1; i >= 0; i--) {
			EMMessage message = messages.get(i);
			if (!EMChatManager.getInstance().isSlientMessage(message)) {
				sendNotification(message, false);
				viberateAndPlayTone(message);
				return;
			}
		}
	}

	/**
	 * Posts the notification with the message digest; tapping it opens the app. In the
	 * foreground only the ticker text matters, so the notification then goes away on tap like any
	 * other. Sound and vibration are left to viberateAndPlayTone.
	 */
	protected void sendNotification(EMMessage message, boolean foreground) {
		if (!getModel().getSettingMsgNotification()) {
			return;
		}
		Context context = getContext();
		String digest = CommonUtils.getMessageDigest(message, context);
		String title = context.getString(R.string.app_name);
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFY_ID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context).setAutoCancel(true)
				.setContentTitle(title)
				.setContentText(digest)
				.setTicker(foreground ? digest : title + ": " + digest)
				.setContentIntent(contentIntent)
				.setSmallIcon(R.drawable.logo)
				.setWhen(System.currentTimeMillis()).build();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFY_ID, notification);
	}

	/**
	 * Vibrates and plays the notification sound, each only if its switch is on, and nothing
	 * while notifications are off.
	 */
	protected void viberateAndPlayTone(EMMessage message) {
		HXSDKModel model = getModel();
		if (!model.getSettingMsgNotification()) {
			return;
		}
		Context context = getContext();
		if (model.getSettingMsgVibrate()) {
			SystemUtils.playVibrate(context, 200L);
		}
		if (model.getSettingMsgSound()) {
			Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			// getRingtone gives null when there is no tone to play (as on the test host)
			Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
			if (ringtone != null) {
				ringtone.play();
			}
		}
	}
}
