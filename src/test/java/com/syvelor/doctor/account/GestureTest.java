/*
 * Walks the gesture lock through its screens with a logged-in doctor. Each action starts
 * GestureSettingActivity for a result, with a request code that is also passed as the code extra.
 * pad checks that code before opening the screen. The codes used are 1001 to turn on, 1003 to
 * change, 1002 to turn off, 10001 from the launcher and 1101 on return from the background.
 * Ui.draw enters a gesture as a digit string, one digit per point, as the four-point check on
 * "123" shows.
 */
package com.syvelor.doctor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ToggleButton;

import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.ui.common.activity.AppStartActivity;
import com.syvelor.doctor.ui.home.MainActivity;
import com.syvelor.doctor.ui.myzone.account.GestureActivity;
import com.syvelor.doctor.ui.myzone.account.GestureSettingActivity;
import com.syvelor.doctor.ui.myzone.account.LoginActivity;
import com.syvelor.doctor.ui.myzone.setting.SettingActivity;
import com.syvelor.doctor.utils.UserUtil;
import com.solrazo.app.doctor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** J8: the gesture lock: on, change, off, forget; the checks at launch and on return from the background. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

	@After
	public void settle() {
		TestBackend.settle();
	}

	/** Opens the pad that the screen started for a result, checking its code. */
	private static GestureSettingActivity pad(Activity from, int code) {
		ShadowActivity.IntentForResult i = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(code, i.requestCode);
		assertEquals(code, i.intent.getIntExtra("code", 0));
		return TestBackend.open(GestureSettingActivity.class, i.intent);
	}

	/**
	 * Registers and logs in a new doctor, then opens the gesture screen from the settings row.
	 */
	private static GestureActivity gestureScreen() {
		TestBackend.login(TestBackend.register());
		SettingActivity settings = TestBackend.open(SettingActivity.class, new Intent());
		Ui.click(settings, R.id.gesture);
		return TestBackend.open(GestureActivity.class, shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void turnOnChangeAndTurnOff() {
		GestureActivity gesture = gestureScreen();
		ToggleButton toggle = (ToggleButton) gesture.findViewById(R.id.gesture_switch);
		// Changing the gesture before one is set is refused.
		Ui.click(gesture, R.id.modify_gesture_password);
		assertEquals("请先设置手势密码", Ui.toast());

		toggle.setChecked(true);
		// Cancelling the pad that switching on started puts the switch back off.
		Intent cancelled = shadowOf(gesture).peekNextStartedActivityForResult().intent;
		shadowOf(gesture).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
		assertFalse(toggle.isChecked());
		toggle.setChecked(true);
		GestureSettingActivity pad = pad(gesture, 1001);
		Ui.draw(pad, "123");
		assertEquals("手势密码不能少于4个点", Ui.toast());
		// The first valid gesture only asks for it to be drawn again.
		Ui.draw(pad, "1235");
		assertEquals("重复手势密码", TestBackend.text(pad, R.id.prompt));
		Ui.draw(pad, "1236");
		assertEquals("两次密码输入不一致,请重新输入", Ui.toast());
		Ui.draw(pad, "1235");
		Ui.draw(pad, "1235");
		assertEquals("创建手势密码成功", Ui.toast());
		assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
		// Success returns RESULT_OK, closes the pad and turns the lock on.
		assertTrue(pad.isFinishing() && UserUtil.isOpenGesturePassword());

		Ui.click(gesture, R.id.modify_gesture_password);
		// Changing first checks the current gesture, then takes the new one twice.
		pad = pad(gesture, 1003);
		Ui.draw(pad, "1235");
		assertEquals("请设置新的手势密码", TestBackend.text(pad, R.id.prompt));
		Ui.draw(pad, "7895");
		Ui.draw(pad, "7895");
		assertEquals("修改手势密码成功", Ui.toast());
		assertEquals("7895", UserUtil.getGesturePassword());

		// Turning off needs the current gesture, which is now the changed one. The right gesture
		// turns the lock off and clears the stored gesture.
		toggle.setChecked(false);
		pad = pad(gesture, 1002);
		Ui.draw(pad, "1235");
		assertEquals("手势密码输入不正确", Ui.toast());
		Ui.draw(pad, "7895");
		assertEquals("手势密码已关闭", Ui.toast());
		assertTrue(pad.isFinishing() && !UserUtil.isOpenGesturePassword() && UserUtil.getGesturePassword().isEmpty());
	}

	@Test
	public void forgetLogsOutToLogin() {
		GestureActivity gesture = gestureScreen();
		Ui.click(gesture, R.id.forget_gesture_password);
		assertEquals("请先设置手势密码", Ui.toast());
		String phone = UserUtil.getMobile();
		// The gesture is set directly in storage, so the forget path has one to drop.
		UserUtil.setGesturePassword("1235");
		UserUtil.setOpenGesturePassword(true);
		Ui.click(gesture, R.id.forget_gesture_password);
		// Confirming the dialog logs out and opens login with the doctor's phone.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Intent login = TestBackend.next(gesture, LoginActivity.class);
		assertEquals(phone, login.getStringExtra("mobile"));
		assertFalse(UserUtil.isLogin());
		assertTrue(gesture.isFinishing());
	}

	@Test
	public void launchCheckOpensMainAndLeavesNoPadBehind() {
		TestBackend.login(TestBackend.register());
		UserUtil.setGesturePassword("1235");
		UserUtil.setOpenGesturePassword(true);
		// Marking the guide as seen sends the launcher past it to the gesture check.
		Ui.guideSeen();
		AppStartActivity start = TestBackend.open(AppStartActivity.class, new Intent().putExtra("current.index.key", 3)
				.putExtra("second.fragment.index.key", 1));
		Ui.idle(1100);
		// The pad is read only after the launcher has finished.
		TestBackend.waitUntil(() -> start.isFinishing());
		GestureSettingActivity pad = pad(start, 10001);
		assertEquals(View.VISIBLE, pad.findViewById(R.id.forget_gesture_password).getVisibility());
		// onKeyDown returns true for Back, so this pad consumes the key.
		assertTrue(pad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Ui.draw(pad, "7895");
		assertEquals("手势密码输入不正确", Ui.toast());
		Ui.draw(pad, "1235");
		// The right gesture opens the main screen with the tab extras the launcher was given.
		Intent main = TestBackend.next(pad, MainActivity.class);
		assertEquals(3, main.getIntExtra("current.index.key", 0));
		assertEquals(1, main.getIntExtra("second.fragment.index.key", 0));
		assertTrue(pad.isFinishing());
	}

	@Test
	public void returnFromTheBackgroundAsksForTheGesture() {
		TestBackend.login(TestBackend.register());
		UserUtil.setGesturePassword("1235");
		UserUtil.setOpenGesturePassword(true);
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
		ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		// With no running processes reported, the stop and restart below count as leaving and
		// returning from the background, and the screen starts the pad with code 1101.
		shadowOf(am).setProcesses(Collections.<RunningAppProcessInfo>emptyList());
		settings.pause().stop();
		settings.restart().start().resume();
		GestureSettingActivity pad = pad(settings.get(), 1101);
		Ui.draw(pad, "1235");
		assertTrue(pad.isFinishing());
	}
}
