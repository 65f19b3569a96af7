/*
 * Exercises the login screen and the forgot-password flow against the test backend. Local checks
 * are read straight from the latest toast. Anything that needs a server reply is awaited with
 * waitToast or next. Each flow ends by checking the stored session, or that the server accepts the
 * new password.
 */
package com.syvelor.doctor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import com.solrazo.app.doctor.R;
import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.ui.home.MainActivity;
import com.syvelor.doctor.ui.myzone.account.FindAndResetPasswordActivity;
import com.syvelor.doctor.ui.myzone.account.FindPasswordActivity;
import com.syvelor.doctor.ui.myzone.account.LoginActivity;
import com.syvelor.doctor.utils.UserUtil;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** J3 log in (checks, Back twice) and J6 forgot password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@After
	public void settle() {
		TestBackend.settle();
	}

	/**
	 * Opens a fresh login screen for each attempt, so no earlier input carries over.
	 */
	private static LoginActivity login(String phone, String password) {
		LoginActivity login = TestBackend.open(LoginActivity.class, new Intent());
		Ui.type(login, R.id.phone, phone);
		Ui.type(login, R.id.password, password);
		Ui.click(login, R.id.login);
		return login;
	}

	@Test
	public void loginStoresTheSessionAndOpensMain() {
		String phone = TestBackend.register();
		LoginActivity login = login(phone, "123456");
		Intent main = TestBackend.next(login, MainActivity.class);
		// The main screen is started with CLEAR_TOP, and the login screen finishes behind it.
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals("登录成功", Ui.toast());
		assertTrue(UserUtil.isLogin());
		assertEquals(phone, UserUtil.getMobile());
		assertTrue(login.isFinishing());
	}

	@Test
	public void checksRefuseBadInputAndBackTwiceExits() {
		TestBackend.start();
		// An empty phone, a short phone, an empty password and a five-character password are each
		// refused before any request.
		login("", "123456");
		assertEquals("请输入手机号", Ui.toast());
		login("1390000", "123456");
		assertEquals("用户名错误", Ui.toast());
		login("13900000000", "");
		assertEquals("请输入密码", Ui.toast());
		login("13900000000", "12345");
		assertEquals("密码长度不能小于6位", Ui.toast());
		// A registered phone with the wrong password reaches the server, so the test waits for the
		// reply's toast.
		login(TestBackend.register(), "654321");
		TestBackend.waitToast("密码错误");
		assertFalse(UserUtil.isLogin());

		LoginActivity login = TestBackend.open(LoginActivity.class, new Intent());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first Back only warns; the second one, right after, finishes the screen.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", Ui.toast());
		assertFalse(login.isFinishing());
		login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(login.isFinishing());
	}

	@Test
	public void newPasswordLogsInAfterwards() {
		String phone = TestBackend.register();
		LoginActivity login = TestBackend.open(LoginActivity.class, new Intent());
		Ui.click(login, R.id.find_password);
		FindPasswordActivity find = TestBackend.open(FindPasswordActivity.class, shadowOf(login).getNextStartedActivity());
		// This eleven-digit number is refused as not a valid phone.
		Ui.type(find, R.id.phone, "12345678901");
		Ui.click(find, R.id.next);
		assertEquals("手机号不合法", Ui.toast());
		Ui.type(find, R.id.phone, phone);
		// A code typed without first requesting one is refused.
		Ui.type(find, R.id.valid_code, "123456");
		Ui.click(find, R.id.next);
		assertEquals("请获取验证码", Ui.toast());
		Ui.click(find, R.id.get_valid_code);
		TestBackend.waitToast("验证码已发送");
		Ui.type(find, R.id.valid_code, Ui.smsCode(phone));
		Ui.click(find, R.id.next);
		// Step two is started for a result and opened with that same intent.
		ShadowActivity.IntentForResult step2 = shadowOf(find).getNextStartedActivityForResult();

		FindAndResetPasswordActivity reset = TestBackend.open(FindAndResetPasswordActivity.class, step2.intent);
		Ui.type(reset, R.id.password, "newpass1");
		Ui.type(reset, R.id.password_repeat, "newpass1");
		Ui.click(reset, R.id.next);
		TestBackend.waitToast("找回密码成功");
		assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
		assertTrue(reset.isFinishing());
		// Delivering RESULT_OK from step two makes the first step finish too.
		shadowOf(find).receiveResult(step2.intent, Activity.RESULT_OK, null);
		assertTrue(find.isFinishing());
		assertTrue(Ui.serverLogsIn(phone, "newpass1"));
	}
}
