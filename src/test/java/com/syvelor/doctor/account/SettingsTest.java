/*
 * Tests of the settings, chat font size and about screens. The new-version badge follows
 * AppContext.isNewVersion as read when a settings screen is built. Logout asks through a confirm
 * dialog and then opens login with the phone. The font seekbar position is kept across screens and
 * sets the text size of chat rows built afterwards. Each about row opens WebViewActivity with its
 * title and url extras.
 */
package com.syvelor.doctor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import com.solrazo.app.doctor.R;
import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.bean.ConsultChatList;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.browser.WebViewActivity;
import com.syvelor.doctor.ui.myzone.account.AboutCNActivity;
import com.syvelor.doctor.ui.myzone.account.LoginActivity;
import com.syvelor.doctor.ui.myzone.setting.SetFontSizeActivity;
import com.syvelor.doctor.ui.myzone.setting.SettingActivity;
import com.syvelor.doctor.ui.view.ChatSystem;
import com.syvelor.doctor.utils.UserUtil;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J9 settings, J10 chat font size, J12 about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Settles the test backend after every test.
	 */
	@After
	public void settle() {
		TestBackend.settle();
	}

	@Test
	public void settingsShowTheVersionCheckItOpenHistoryAndLogOut() {
		String phone = TestBackend.register();
		TestBackend.login(phone);
		SettingActivity settings = TestBackend.open(SettingActivity.class, new Intent());
		assertEquals(View.GONE, settings.findViewById(R.id.new_version).getVisibility());
		// The check-update click must then report the current version as the latest.
		assertEquals("当前版本1.0", TestBackend.text(settings, R.id.current_version));
		Ui.click(settings, R.id.check_update);
		TestBackend.waitToast("当前版本为最新版本");
		// The flag is read when the screen is built, so a second settings screen is opened to see
		// the badge. The first screen is used for the rest of the test.
		AppContext.getContext().isNewVersion = true;
		SettingActivity badged = TestBackend.open(SettingActivity.class, new Intent());
		assertEquals(View.VISIBLE, badged.findViewById(R.id.new_version).getVisibility());

		Ui.click(settings, R.id.llyt_vsion_history);
		Intent history = TestBackend.next(settings, WebViewActivity.class);
		assertEquals(URLs.URL_UPDATE_HISTORY, history.getStringExtra("url"));
		assertEquals("更新历史", history.getStringExtra("title"));

		// Logout only opens a confirm dialog: the user stays logged in until its ok button is
		// clicked.
		Ui.click(settings, R.id.logout);
		assertTrue(UserUtil.isLogin());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Intent login = TestBackend.next(settings, LoginActivity.class);
		// The login screen receives the logged-out phone as the "mobile" extra.
		assertEquals(phone, login.getStringExtra("mobile"));
		assertFalse(UserUtil.isLogin());
		assertTrue(settings.isFinishing());
	}

	/**
	 * Builds a fresh system chat row on the font screen and reads its content size in pixels. This
	 * gives the size a row built now would get.
	 */
	private static float rowTextSize(SetFontSizeActivity a) {
		ChatSystem row = new ChatSystem(a);
		row.setBean(new ConsultChatList.ConsultChat(), 0, 0);
		return ((TextView) row.findViewById(R.id.content)).getTextSize();
	}

	/**
	 * The two points checked, progress 2 for 14 sp and progress 6 for 18 sp, differ by one sp per
	 * step.
	 */
	@Test
	public void chosenSizeIsTheChatRowsSize() {
		TestBackend.login(TestBackend.register());
		SettingActivity settings = TestBackend.open(SettingActivity.class, new Intent());
		Ui.click(settings, R.id.llyt_font_size);
		SetFontSizeActivity font = TestBackend.open(SetFontSizeActivity.class, shadowOf(settings).getNextStartedActivity());
		// scaledDensity turns the sp values into the pixel sizes that getTextSize returns.
		float sp = font.getResources().getDisplayMetrics().scaledDensity;
		assertEquals(2, ((SeekBar) font.findViewById(R.id.seekbar)).getProgress());
		assertEquals(14 * sp, rowTextSize(font), 0.01);

		((SeekBar) font.findViewById(R.id.seekbar)).setProgress(6);
		assertEquals(18 * sp, ((TextView) font.findViewById(R.id.txt1)).getTextSize(), 0.01);
		assertEquals(18 * sp, rowTextSize(font), 0.01);
		// A newly opened font screen shows progress 6 again, so the choice is kept.
		font = TestBackend.open(SetFontSizeActivity.class, new Intent());
		assertEquals(6, ((SeekBar) font.findViewById(R.id.seekbar)).getProgress());
	}

	/**
	 * Row ids and page pairs match by index: the i-th row must open a browser with the i-th title
	 * and url.
	 */
	@Test
	public void rowsOpenTheirPagesInTheBrowser() {
		AboutCNActivity about = TestBackend.open(AboutCNActivity.class, new Intent());
		int[] rows = { R.id.question, R.id.service_agreement, R.id.cn_team };
		String[][] pages = { { "常见问题", URLs.URL_SERVICE_HELP }, { "服务协议", URLs.URL_SERVICE_AGREEMENT },
				{ "春暖团队", URLs.URL_SERVICE_CN_TEAM } };
		for (int i = 0; i < rows.length; i++) {
			Ui.click(about, rows[i]);
			Intent page = TestBackend.next(about, WebViewActivity.class);
			assertEquals(pages[i][0], page.getStringExtra("title"));
			assertEquals(pages[i][1], page.getStringExtra("url"));
		}
	}
}
