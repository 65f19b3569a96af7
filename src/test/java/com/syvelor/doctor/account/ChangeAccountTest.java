/*
 * Covers changing the password and the phone from the settings screen against the test backend.
 * fromSettings logs a new doctor in and follows the chosen row. Each test first meets the screen's
 * local checks, then the server's replies. Each then checks the login screen that success leads
 * to, and that the server accepts the new credentials. The last test points the proxy at a closed
 * port so that both screens fail.
 */
package com.syvelor.doctor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.ui.myzone.account.LoginActivity;
import com.syvelor.doctor.ui.myzone.account.ModifyAccountActivity;
import com.syvelor.doctor.ui.myzone.account.ModifyPasswordActivity;
import com.syvelor.doctor.ui.myzone.setting.SettingActivity;
import com.syvelor.doctor.utils.UserUtil;
import com.solrazo.app.doctor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** J7: change password and change phone from the settings; both log out to login with the phone. */
@RunWith(RobolectricTestRunner.class)
public class ChangeAccountTest {

	@After
	public void settle() {
		TestBackend.settle();
	}

	/** Logs a new doctor in and opens the settings row's screen. */
	private static <T extends Activity> T fromSettings(int row, Class<T> screen) {
		TestBackend.login(TestBackend.register());
		SettingActivity settings = TestBackend.open(SettingActivity.class, new Intent());
		Ui.click(settings, row);
		// next fails unless the row started exactly the expected screen.
		return TestBackend.open(screen, TestBackend.next(settings, screen));
	}

	private static void changePassword(ModifyPasswordActivity a, String old, String password, String repeat) {
		Ui.type(a, R.id.password, old);
		Ui.type(a, R.id.new_password, password);
		Ui.type(a, R.id.repeat_new_password, repeat);
		Ui.click(a, R.id.submit);
	}

	private static void assertLoginWith(Activity a, String phone) {
		// The login screen must receive the phone as its mobile extra, and the session must
		// already be gone.
		Intent login = TestBackend.next(a, LoginActivity.class);
		assertEquals(phone, login.getStringExtra("mobile"));
		assertFalse(UserUtil.isLogin());
	}

	@Test
	public void changedPasswordLogsOutToLoginWithThePhone() {
		ModifyPasswordActivity modify = fromSettings(R.id.modify_password, ModifyPasswordActivity.class);
		String phone = UserUtil.getMobile();
		assertEquals(phone, TestBackend.text(modify, R.id.phone));
		// The screen catches a mismatched repeat before any request is sent, so the toast is read
		// at once.
		changePassword(modify, "123456", "abc123", "abc124");
		assertEquals("两次密码不一致", Ui.toast());
		// A wrong old password is only rejected by the server, so the test waits for the reply's
		// toast.
		changePassword(modify, "654321", "abc123", "abc123");
		TestBackend.waitToast("原密码错误");
		changePassword(modify, "123456", "abc123", "abc123");
		TestBackend.waitToast("修改密码成功");
		assertLoginWith(modify, phone);
		assertTrue(Ui.serverLogsIn(phone, "abc123"));
	}

	@Test
	public void changedPhoneLogsOutToLoginWithTheNewPhone() {
		ModifyAccountActivity modify = fromSettings(R.id.modify_account, ModifyAccountActivity.class);
		String phone = UserUtil.getMobile();
		Ui.type(modify, R.id.password, "123456");
		// Entering the current phone is refused on the screen with a toast.
		Ui.type(modify, R.id.new_phone, phone);
		Ui.click(modify, R.id.submit);
		assertEquals("新手机号与原手机号相同", Ui.toast());
		String newPhone = TestBackend.newPhone();
		Ui.type(modify, R.id.new_phone, newPhone);
		Ui.click(modify, R.id.get_valid_code);
		TestBackend.waitToast("验证码已发送");
		// Ui.smsCode supplies the code the backend issued for that phone.
		Ui.type(modify, R.id.valid_code, Ui.smsCode(newPhone));
		Ui.click(modify, R.id.submit);
		TestBackend.waitToast("修改账号成功");
		assertLoginWith(modify, newPhone);
		assertTrue(Ui.serverLogsIn(newPhone, "123456"));
	}

	@Test
	public void networkFailureIsToldOnBothScreens() throws Exception {
		ModifyPasswordActivity password = fromSettings(R.id.modify_password, ModifyPasswordActivity.class);
		ModifyAccountActivity account = TestBackend.open(ModifyAccountActivity.class, new Intent());
		String newPhone = TestBackend.newPhone();
		Ui.type(account, R.id.new_phone, newPhone);
		Ui.click(account, R.id.get_valid_code);
		TestBackend.waitToast("验证码已发送");
		Ui.type(account, R.id.valid_code, Ui.smsCode(newPhone));
		Ui.type(account, R.id.password, "123456");
		String failure = AppContext.getContext().getString(R.string.network_not_connected);
		// A port freed by closing its socket has no listener, so routing the proxy there makes
		// every request fail to connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			changePassword(password, "123456", "abc123", "abc123");
			TestBackend.waitToast(failure);
			// Resetting the toast record keeps the second wait from passing on the first screen's
			// toast.
			ShadowToast.reset();
			Ui.click(account, R.id.submit);
			TestBackend.waitToast(failure);
		} finally {
			// The proxy goes back to the server even when an assert fails, so later tests can
			// still reach it.
			TestBackend.start();
		}
		// After the failure the submit button is enabled again and the doctor is still logged in.
		assertTrue(password.findViewById(R.id.submit).isEnabled());
		assertTrue(UserUtil.isLogin());
	}
}
