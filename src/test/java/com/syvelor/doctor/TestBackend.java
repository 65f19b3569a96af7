package com.syvelor.doctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvelor.doctor.bean.User;
import com.syvelor.doctor.utils.Md5Utils;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.widget.pullrefresh.PullToRefreshListView;
import com.solrazo.app.doctor.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;

/**
 * The tests' side of the backend replacement: starts it once, points the app's hosts at it through
 * the JVM's proxy settings, waits for replies on the main looper, and logs doctors in; and the
 * screen shortcuts that the tests of every area use.
 */
public final class TestBackend {
	private static BackendServer server;
	private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1000000));

	private TestBackend() {
	}

	public static synchronized BackendServer start() {
		if (server == null) {
			try {
				server = new BackendServer().start(0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		System.setProperty("http.nonProxyHosts", "");
		return server;
	}

	/** Runs the main looper until cond holds: xUtils replies land there once their request is done. */
	public static void waitUntil(Callable<Boolean> cond) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (cond.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Lets the replies to requests that a test's screens still have in flight land while those
	 * screens live, so that none reaches the next test's main looper.
	 */
	public static void settle() {
		try {
			java.lang.reflect.Field f = com.lidroid.xutils.HttpUtils.class.getDeclaredField("EXECUTOR");
			f.setAccessible(true);
			final ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(null);
			waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
			shadowOf(Looper.getMainLooper()).idle();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** A phone number that no test has registered yet. */
	public static String newPhone() {
		return "139" + String.format("%08d", phones.incrementAndGet() % 100000000);
	}

	/** POSTs form params to an app URL through the replacement, as the app would, and returns the body. */
	public static String post(String url, String... kv) {
		try {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i + 1 < kv.length; i += 2) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(sb.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				b.write(buf, 0, n);
			}
			return b.toString("UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Registers a new doctor through the server's own endpoints; returns its phone (password "123456"). */
	public static String register() {
		start();
		String phone = newPhone();
		String api = com.syvelor.doctor.constants.URLs.BASEURL;
		String code = new com.google.gson.JsonParser().parse(post(api + "/user/getcode", "phone_number", phone, "get_type", "1"))
				.getAsJsonObject().get("validate_code").getAsString();
		post(api + "/user/regist", "phone_number", phone, "validate_code", code, "password", Md5Utils.md5("123456"));
		return phone;
	}

	/**
	 * Logs the phone in on the server and stores the session the way LoginActivity does, after the
	 * logout that always comes before the login screen (statics of an earlier test's doctor go).
	 */
	public static User login(String phone) {
		start();
		try {
			User user = User.parse_2(post(com.syvelor.doctor.constants.URLs.BASEURL + "/user/login",
					"phone_number", phone, "password", Md5Utils.md5("123456")));
			UserUtil.logOut();
			UserUtil.loginSuccess(user);
			return user;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The screen that from started next, once a server reply has landed; asserts its class. */
	public static Intent next(Activity from, Class<?> cls) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	public static void waitToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The list of the screen's pull-to-refresh list. */
	public static ListView pullList(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_list)).getRefreshableView();
	}

	/** Rows shown in the screen's pull-to-refresh list, without its header and footer views. */
	public static int rows(Activity a) {
		ListView lv = pullList(a);
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}
}
