/*
 * Checks where the launcher sends the user once the guide has been seen: to the main screen with a
 * session, to a web page for an award push, and to login without network or session. launch starts
 * the test backend, opens the launcher with the given extras, and advances the main looper 1100 ms
 * so its delayed routing runs.
 */
package com.syvelor.doctor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.ui.browser.WebViewActivity;
import com.syvelor.doctor.ui.common.activity.AppStartActivity;
import com.syvelor.doctor.ui.home.MainActivity;
import com.syvelor.doctor.ui.myzone.account.LoginActivity;
import com.syvelor.doctor.utils.UserUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the launcher's routing once the guide was seen (the first start is AppStartTest). */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@After
	public void settle() {
		TestBackend.settle();
	}

	private AppStartActivity launch(Intent extras) {
		TestBackend.start();
		AppStartActivity start = TestBackend.open(AppStartActivity.class, extras);
		Ui.idle(1100);
		return start;
	}

	@Test
	public void sessionLocatesLoadsAndOpensMainOnTheTabOfThePush() {
		TestBackend.login(TestBackend.register());
		Ui.guideSeen();
		// In the tests the launcher's location comes from these properties, as the asserts on
		// AppContext below show.
		System.setProperty("baidu.location.latitude", "30.25");
		System.setProperty("baidu.location.city", "杭州");
		try {
			AppStartActivity start = launch(new Intent().putExtra("current.index.key", 1)
					.putExtra("second.fragment.index.key", 1));
			Intent main = TestBackend.next(start, MainActivity.class);
			assertEquals(1, main.getIntExtra("current.index.key", 0));
			assertEquals(1, main.getIntExtra("second.fragment.index.key", 0));
			assertTrue(start.isFinishing());
			assertEquals(30.25, AppContext.getContext().latitude, 0.0001);
			assertEquals("杭州", AppContext.getContext().city);
			// The doctor id arrives in a server reply after the main screen is started, so the
			// test waits for it.
			TestBackend.waitUntil(() -> !UserUtil.getDoctor_id().isEmpty());
		} finally {
			// Clearing the properties keeps this location out of later tests.
			System.clearProperty("baidu.location.latitude");
			System.clearProperty("baidu.location.city");
		}
	}

	@Test
	public void pushStartOpensTheAwardPage() {
		String url = "http://web.example/cn_activity/award";
		// A push type with an award URL routes to the web view, and both values are passed on.
		AppStartActivity start = launch(new Intent().putExtra("push.type.key", 1).putExtra("showAwardDetailPage", url));
		Intent page = TestBackend.next(start, WebViewActivity.class);
		assertEquals(url, page.getStringExtra("url"));
		assertEquals(1, page.getIntExtra("push.type.key", 0));
		assertTrue(start.isFinishing());
	}

	@Test
	public void noNetworkIsToldAndNoSessionGoesToLogin() {
		Ui.guideSeen();
		ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network makes the launcher show its no-network toast; with no session it then
		// goes to login.
		shadowOf(cm).setActiveNetworkInfo(null);
		AppStartActivity start = launch(new Intent());
		assertEquals("网络不可用，请打开您的无线或移动网！", Ui.toast());
		TestBackend.next(start, LoginActivity.class);
		assertFalse(UserUtil.isLogin());
	}
}
