/*
 * Robolectric tests of registration and of the code button, run against TestBackend. The main flow
 * goes from login to the register screen, fills phone, SMS code and agreement, moves to the
 * password screen, and ends logged in on MainActivity. The validation tests read the latest toast
 * after each click, because every failed check reports through a toast. The code-button test
 * advances the main looper clock to follow the 120-second countdown.
 */
package com.syvelor.doctor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;
import com.solrazo.app.doctor.R;
import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.ui.browser.WebViewActivity;
import com.syvelor.doctor.ui.home.MainActivity;
import com.syvelor.doctor.ui.myzone.account.FindPasswordActivity;
import com.syvelor.doctor.ui.myzone.account.LoginActivity;
import com.syvelor.doctor.ui.myzone.account.RegisterActivity;
import com.syvelor.doctor.ui.myzone.account.RegisterSetPasswordActivity;
import com.syvelor.doctor.utils.UserUtil;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** J5 register (phone, code, agreement, password twice, then main) and J4 the code button. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@After
	public void settle() {
		TestBackend.settle();
	}

	/**
	 * Reaches the register screen the way a user does: it starts the backend, opens login, and
	 * clicks the right title button. It then builds RegisterActivity from the intent that click
	 * started, so the login-to-register link is covered too.
	 */
	private static RegisterActivity registerScreen() {
		TestBackend.start();
		LoginActivity login = TestBackend.open(LoginActivity.class, new Intent());
		Ui.click(login, R.id.right_button);
		Intent i = TestBackend.next(login, RegisterActivity.class);
		return TestBackend.open(RegisterActivity.class, i);
	}

	/**
	 * Fills the first step and presses next. Passing agree as false leaves the box unchecked,
	 * which lets a test reach the agreement check after the phone and code checks have passed.
	 */
	private static void next(Activity a, String phone, String code, boolean agree) {
		Ui.type(a, R.id.phone, phone);
		Ui.type(a, R.id.valid_code, code);
		((CheckBox) a.findViewById(R.id.agree)).setChecked(agree);
		Ui.click(a, R.id.next);
	}

	/**
	 * Fills both password fields of the second step and presses the same next id as the first
	 * step.
	 */
	private static void passwords(Activity a, String password, String repeat) {
		Ui.type(a, R.id.password, password);
		Ui.type(a, R.id.repeat_password, repeat);
		Ui.click(a, R.id.next);
	}

	@Test
	public void newDoctorIsLoggedInOnMainWithNoRegisterScreenLeft() {
		RegisterActivity register = registerScreen();
		String phone = TestBackend.newPhone();
		Ui.type(register, R.id.phone, phone);
		Ui.click(register, R.id.get_valid_code);
		// Waits for the code-sent toast before reading the code. Ui.smsCode takes it from the
		// backend store, so it only exists after this request.
		TestBackend.waitToast("验证码已发送");
		// The first attempt, without agreement, must stop at the agreement toast. The second
		// attempt, with the same phone and code, must go through.
		next(register, phone, Ui.smsCode(phone), false);
		assertEquals("请选择春暖用户协议", Ui.toast());
		next(register, phone, Ui.smsCode(phone), true);
		// The password step is started for a result. The test therefore takes its intent from the
		// shadow and later hands the result back itself.
		ShadowActivity.IntentForResult step2 = shadowOf(register).getNextStartedActivityForResult();
		assertEquals(RegisterSetPasswordActivity.class.getName(), step2.intent.getComponent().getClassName());
		assertEquals(phone, step2.intent.getStringExtra("phone"));

		RegisterSetPasswordActivity setPassword = TestBackend.open(RegisterSetPasswordActivity.class, step2.intent);
		passwords(setPassword, "abc123", "abc123");
		TestBackend.waitToast("注册成功");
		assertTrue(UserUtil.isLogin());
		assertTrue(setPassword.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(setPassword).getResultCode());
		// The two screens were built separately, so the test returns the password screen's
		// RESULT_OK to the register screen by hand. The register screen must finish on it, which
		// leaves no register screen behind.
		shadowOf(register).receiveResult(step2.intent, shadowOf(setPassword).getResultCode(), null);
		assertTrue(register.isFinishing());
		// Runs 500 ms of main-looper work before checking that the password screen started
		// MainActivity.
		Ui.idle(500);
		TestBackend.next(setPassword, MainActivity.class);
	}

	/**
	 * Runs the checks in the order the screen applies them: empty phone, short phone, missing
	 * code, then a code that does not match. Each step fixes the previous error, so only the next
	 * check can fire.
	 */
	@Test
	public void checksRefuseBadInput() {
		RegisterActivity register = registerScreen();
		Ui.click(register, R.id.agreement);
		Intent agreement = TestBackend.next(register, WebViewActivity.class);
		assertEquals("服务协议", agreement.getStringExtra("title"));
		next(register, "", "", true);
		assertEquals("请输入手机号", Ui.toast());
		next(register, "1390000", "", true);
		assertEquals("请填写正确的手机号", Ui.toast());
		next(register, "13900000000", "", true);
		assertEquals("请输入验证码", Ui.toast());
		// No code was requested for this phone in this test, so "123456" must be refused as a
		// wrong code.
		next(register, "13900000000", "123456", true);
		assertEquals("验证码不正确", Ui.toast());
		// Every refused step leaves the screen open and starts no activity.
		assertFalse(register.isFinishing());
		assertEquals(null, shadowOf(register).getNextStartedActivity());

		// Opens the password step directly with a fresh phone extra, so these checks do not depend
		// on step one.
		RegisterSetPasswordActivity setPassword = TestBackend.open(RegisterSetPasswordActivity.class,
				new Intent().putExtra("phone", TestBackend.newPhone()));
		// Empty repeat, then a mismatch, then a matching five-character password, just under the 6
		// lower bound in the toast.
		passwords(setPassword, "abc123", "");
		assertEquals("请完成输入", Ui.toast());
		passwords(setPassword, "abc123", "abc124");
		assertEquals("两次密码不一样", Ui.toast());
		passwords(setPassword, "abc12", "abc12");
		assertEquals("密码长度为6~20位", Ui.toast());
		assertFalse(UserUtil.isLogin());
	}

	/**
	 * The code button's label also shows the countdown, so reading it tells whether a countdown is
	 * running.
	 */
	private static String button(Activity a) {
		return ((TextView) a.findViewById(R.id.get_valid_code)).getText().toString();
	}

	/**
	 * The same registered phone gets a code on the find-password screen but is refused on the
	 * register screen. This shows the request depends on which screen asks.
	 */
	@Test
	public void codeIsAskedByScreenTypeAndCountsDown() {
		String phone = TestBackend.register();
		FindPasswordActivity find = TestBackend.open(FindPasswordActivity.class, new Intent());
		Ui.type(find, R.id.phone, phone);
		Ui.click(find, R.id.get_valid_code);
		TestBackend.waitToast("验证码已发送");
		// idle(0) runs the posted tasks without moving the clock, so the first tick shows 119 and
		// the phone field is locked.
		Ui.idle(0);
		assertEquals("(119)重发", button(find));
		assertFalse(find.findViewById(R.id.phone).isEnabled());
		// One second later the label reads 118.
		Ui.idle(1000);
		assertEquals("(118)重发", button(find));
		// After 120 more seconds the countdown is over: the label is back to its start text and
		// the phone can be edited again.
		Ui.idle(120000);
		assertEquals("获取验证码", button(find));
		assertTrue(find.findViewById(R.id.phone).isEnabled());

		RegisterActivity register = TestBackend.open(RegisterActivity.class, new Intent());
		Ui.type(register, R.id.phone, phone);
		Ui.click(register, R.id.get_valid_code);
		// The server refuses the already-registered phone, and the button must not start counting.
		TestBackend.waitToast("你填写的新手机已经注册");
		assertEquals("获取验证码", button(register));
		assertTrue(register.findViewById(R.id.phone).isEnabled());
	}

	/**
	 * The button checks the phone locally before any request. Its short-phone toast is worded
	 * differently from the next button's.
	 */
	@Test
	public void buttonChecksThePhoneFirst() {
		RegisterActivity register = TestBackend.open(RegisterActivity.class, new Intent());
		Ui.click(register, R.id.get_valid_code);
		assertEquals("请输入手机号", Ui.toast());
		Ui.type(register, R.id.phone, "1390000");
		Ui.click(register, R.id.get_valid_code);
		assertEquals("请输入正确的手机号", Ui.toast());
		assertEquals("获取验证码", button(register));
	}
}
