package com.syvelor.doctor.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.utils.PreferencesUtils;
import com.syvelor.doctor.utils.SystemUtils;
import com.solrazo.app.doctor.R;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Screen helpers of the account tests: type, click, draw on the gesture pad. */
final class Ui {
	private Ui() {
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Not a first start: the guide was seen for this version. */
	static void guideSeen() {
		AppContext c = AppContext.getContext();
		PreferencesUtils.putInt(c, "pref.version.key", SystemUtils.getVersionCode(c));
	}

	/** The SMS code the server sent to the phone. */
	static String smsCode(String phone) {
		return TestBackend.start().store().codes.get(phone);
	}

	/** Whether the server takes the phone and password for a login. */
	static boolean serverLogsIn(String phone, String password) {
		return TestBackend.post(com.syvelor.doctor.constants.URLs.URL_DOCTOR_LOGIN, "phone_number", phone, "password",
				com.syvelor.doctor.utils.Md5Utils.md5(password)).contains("\"status\":\"00\"");
	}

	/** Draws points (1-9, left to right, top to bottom) on the pad of a GestureSettingActivity. */
	static void draw(Activity a, String points) {
		shadowOf(Looper.getMainLooper()).idle();
		View pad = ((ViewGroup) ((ViewGroup) a.findViewById(R.id.gesture_layout)).getChildAt(0)).getChildAt(0);
		float cell = pad.getWidth() / 3f;
		long t = SystemClock.uptimeMillis();
		float x = 0, y = 0;
		for (int i = 0; i < points.length(); i++) {
			int p = points.charAt(i) - '1';
			x = cell * (p % 3) + cell / 2;
			y = cell * (p / 3) + cell / 2;
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}
}
