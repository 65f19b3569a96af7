/*
 * Checks that the new-message settings screen shows the alert defaults and that each choice
 * changes the notifications the app actually posts. The helper alert fires one chat message
 * through the Easemob notifier and one push through NotificationUtils, then returns what was
 * posted under each id. The tests compare that against the checkboxes and the stored preference.
 */
package com.syvelor.doctor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.ui.ease.component.HXSDKHelper;
import com.syvelor.doctor.ui.myzone.setting.SetNewNoticeActivity;
import com.syvelor.doctor.ui.myzone.setting.SettingActivity;
import com.syvelor.doctor.utils.NotificationUtils;
import com.syvelor.doctor.utils.PreferencesUtils;
import com.solrazo.app.doctor.R;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

/** J11: new-message alerts: the settings' defaults and choices are what the app's notifications do. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

	@After
	public void settle() {
		TestBackend.settle();
	}

	private static NotificationManager notifications() {
		return (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** A chat message through the Easemob notifier and a push through NotificationUtils; their notifications. */
	private static Notification[] alert() {
		// Clearing first keeps notifications from an earlier call out of the result.
		notifications().cancelAll();
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody("你好"));
		HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
		NotificationUtils.sendNotification(AppContext.getContext(), new Intent(), "春暖", "新消息");
		// A slot is null when nothing was posted under that id.
		return new Notification[] { shadowOf(notifications()).getNotification(10002),
				shadowOf(notifications()).getNotification(NotificationUtils.NOTIFY_ID) };
	}

	private static boolean checked(SetNewNoticeActivity a, int id) {
		return ((CheckBox) a.findViewById(id)).isChecked();
	}

	@Test
	public void defaultsShownAreTheOnesHonoured() throws Exception {
		TestBackend.login(TestBackend.register());
		SettingActivity settings = TestBackend.open(SettingActivity.class, new Intent());
		Ui.click(settings, R.id.llyt_new_message);
		SetNewNoticeActivity notice = TestBackend.open(SetNewNoticeActivity.class, shadowOf(settings).getNextStartedActivity());
		assertTrue(checked(notice, R.id.ckb_push));
		assertTrue(checked(notice, R.id.ckb_audio));
		assertFalse(checked(notice, R.id.ckb_shake));

		Notification[] shown = alert();
		assertTrue(shown[0] != null);
		// With push and sound on and shake off, the push notification's defaults are sound alone.
		assertEquals(Notification.DEFAULT_SOUND, shown[1].defaults);
		// Reads the builder that JPush holds under key 1 in its private static builders map, by
		// reflection, to check that it also uses only the default sound and the logo icon.
		Field builders = JPushInterface.class.getDeclaredField("builders");
		builders.setAccessible(true);
		BasicPushNotificationBuilder push = (BasicPushNotificationBuilder) ((Map<?, ?>) builders.get(null)).get(1);
		assertEquals(Notification.DEFAULT_SOUND, push.notificationDefaults);
		assertEquals(R.drawable.logo, push.statusBarDrawable);
	}

	@Test
	public void choicesAreSavedAndHonoured() {
		// This test opens the screen directly and starts from the defaults, so the click below
		// turns push off.
		SetNewNoticeActivity notice = TestBackend.open(SetNewNoticeActivity.class, new Intent());
		Ui.click(notice, R.id.rlyt_push);
		assertFalse(checked(notice, R.id.ckb_push));
		// Turning push off is stored at once under setting_push; the true passed here is only the
		// fallback for a missing key.
		assertFalse(PreferencesUtils.getBoolean(notice, "setting_push", true));
		Notification[] shown = alert();
		// With push off, neither the chat notification nor the push notification is posted.
		assertNull(shown[0]);
		assertNull(shown[1]);

		// Push goes back on, sound off and shake on, the opposite of the defaults for sound and
		// shake.
		Ui.click(notice, R.id.rlyt_push);
		Ui.click(notice, R.id.rlyt_audio);
		Ui.click(notice, R.id.rlyt_shake);
		// A fresh screen must read these choices back from storage.
		notice = TestBackend.open(SetNewNoticeActivity.class, new Intent());
		assertTrue(checked(notice, R.id.ckb_push));
		assertFalse(checked(notice, R.id.ckb_audio));
		assertTrue(checked(notice, R.id.ckb_shake));
		shown = alert();
		assertTrue(shown[0] != null);
		// Vibration alone is now the push notification's default.
		assertEquals(Notification.DEFAULT_VIBRATE, shown[1].defaults);
	}
}
