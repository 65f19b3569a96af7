/*
 * Drives the launcher from a fresh start with no session. It advances the main looper past the
 * launcher's delay and expects the guide screen, opens that guide with the launcher's intent and
 * presses its start button, then expects the login screen.
 */
package com.syvelor.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.syvelor.doctor.ui.common.activity.AppStartActivity;
import com.syvelor.doctor.ui.common.activity.StartGuideActivity;
import com.syvelor.doctor.ui.myzone.account.LoginActivity;
import com.solrazo.app.doctor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The launcher on a new install with no session: the guide, then the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@After
	public void settle() {
		TestBackend.settle();
	}

	@Test
	public void newInstallWithNoSessionReachesLogin() {
		TestBackend.start();
		final AppStartActivity start = Robolectric.setupActivity(AppStartActivity.class);
		// Advancing the main looper's clock by 1100 ms lets work the launcher posted with a delay
		// run before the started screen is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		Intent guide = TestBackend.next(start, StartGuideActivity.class);

		StartGuideActivity guideActivity = Robolectric.buildActivity(StartGuideActivity.class, guide).setup().get();
		guideActivity.findViewById(R.id.btn_srart).performClick();
		TestBackend.next(guideActivity, LoginActivity.class);
	}
}
