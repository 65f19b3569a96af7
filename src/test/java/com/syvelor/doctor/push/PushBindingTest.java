/*
 * Checks the push alias through TestBackend. After a new doctor registers and logs in, the alias
 * preference holds that phone number. After logout is confirmed on the settings screen, the alias
 * is set to the empty string.
 */
package com.syvelor.doctor.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.ui.myzone.setting.SettingActivity;
import com.solrazo.app.doctor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Push binding: the alias is the doctor's phone after login, cleared at logout. */
@RunWith(RobolectricTestRunner.class)
public class PushBindingTest {

	@After
	public void settle() {
		TestBackend.settle();
	}

	@Test
	public void aliasIsThePhoneAfterLoginAndClearedAtLogout() {
		Application app = RuntimeEnvironment.getApplication();
		String phone = TestBackend.register();
		TestBackend.login(phone);
		// Runs the tasks queued on the main thread during login, so the alias has been written
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences jpush = app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
		// With null as the default, a missing alias fails the check rather than matching.
		assertEquals(phone, jpush.getString("alias", null));

		// setup() creates, starts and resumes the activity, so the logout view exists and can be
		// clicked.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.logout).performClick();
		// Logout asks for confirmation in a dialog, and clicking that dialog's ok view is what
		// logs out.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// Cleared here means the empty string, not a removed key; a removed key would read back as
		// null.
		assertEquals("", jpush.getString("alias", null));
	}
}
