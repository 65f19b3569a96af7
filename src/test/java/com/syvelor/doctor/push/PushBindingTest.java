package com.syvelor.doctor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.ui.ease.component.HXSDKHelper;
import com.syvelor.doctor.ui.myzone.setting.SetNewNoticeActivity;
import com.syvelor.doctor.ui.myzone.setting.SettingActivity;
import com.solrazo.app.doctor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

/** Push binding at login and logout, and the alert defaults it and the chat notifier start from. */
@RunWith(RobolectricTestRunner.class)
public class PushBindingTest {

	@After
	public void settle() {
		TestBackend.settle();
	}

	private static int builderDefaults() throws Exception {
		Field f = JPushInterface.class.getDeclaredField("builders");
		f.setAccessible(true);
		BasicPushNotificationBuilder b = (BasicPushNotificationBuilder) ((Map<?, ?>) f.get(null)).get(1);
		assertEquals(R.drawable.logo, b.statusBarDrawable);
		return b.notificationDefaults;
	}

	@Test
	public void aliasIsThePhoneAfterLoginAndClearedAtLogout() {
		Application app = RuntimeEnvironment.getApplication();
		String phone = TestBackend.register();
		TestBackend.login(phone);
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences jpush = app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
		assertEquals(phone, jpush.getString("alias", null));

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals("", jpush.getString("alias", null));
	}

	/** A fresh install: the settings screen shows notifications and sound on, and so they are. */
	@Test
	public void freshInstallAlertsAreOnAsTheSettingsScreenShows() throws Exception {
		SetNewNoticeActivity screen = Robolectric.buildActivity(SetNewNoticeActivity.class).setup().get();
		assertTrue(((CheckBox) screen.findViewById(R.id.ckb_push)).isChecked());
		assertTrue(((CheckBox) screen.findViewById(R.id.ckb_audio)).isChecked());
		assertFalse(((CheckBox) screen.findViewById(R.id.ckb_shake)).isChecked());
		assertTrue(HXSDKHelper.getInstance().getModel().getSettingMsgNotification());
		assertTrue(HXSDKHelper.getInstance().getModel().getSettingMsgSound());

		TestBackend.login(TestBackend.register());
		assertEquals(Notification.DEFAULT_SOUND, builderDefaults());
	}
}
