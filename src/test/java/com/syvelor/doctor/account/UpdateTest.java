/*
 * Tests of the update path when the backend announces version 9.9. Before each test the live
 * version object in the backend store is changed, and after each test its seed copy is put back.
 * The guide is marked as seen so the start screen goes on to the update check. notice() runs an
 * action and waits for a new CustomDialog, which the tests use to cover the download and installer
 * intent, the decline and cancel paths, and the forced update from settings.
 */
package com.syvelor.doctor.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.ui.common.activity.AppStartActivity;
import com.syvelor.doctor.ui.myzone.account.LoginActivity;
import com.syvelor.doctor.ui.myzone.setting.SettingActivity;
import com.syvelor.doctor.widget.CustomDialog;
import com.solrazo.app.doctor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/** J2: a newer version on the server: the update dialog, the APK download and the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/**
	 * Settles the test backend after every test.
	 */
	@After
	public void settle() {
		TestBackend.settle();
	}
	/**
	 * The live version map inside the backend store, so changes here change what the server
	 * returns.
	 */
	private Map<String, Object> version;
	private Map<String, Object> seed;

	@Before
	public void serveNewerVersion() {
		// The copy is taken before the version is raised, so seed still holds the stored values,
		// description included.
		version = TestBackend.start().store().object("version");
		seed = new LinkedHashMap<String, Object>(version);
		version.put("version", "9.9");
		// Records the current version code as seen, so the start screen skips the first-start
		// guide.
		Ui.guideSeen();
	}

	/**
	 * Clearing before putAll also removes keys that a test added, such as force_update.
	 */
	@After
	public void restoreVersion() {
		version.clear();
		version.putAll(seed);
	}

	/**
	 * Remembers the latest dialog before running check, then waits for a different one that is a
	 * CustomDialog. This keeps an older dialog from being taken as the notice.
	 */
	private static CustomDialog notice(Runnable check) {
		Dialog before = ShadowDialog.getLatestDialog();
		check.run();
		TestBackend.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof CustomDialog);
		return (CustomDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * A field rather than a local, because the lambda in noticeOnStart assigns it.
	 */
	private AppStartActivity start;

	/**
	 * Opens a new start screen and advances the main looper 1.1 s so its delayed work can show the
	 * notice.
	 */
	private CustomDialog noticeOnStart() {
		return notice(() -> {
			start = TestBackend.open(AppStartActivity.class, new Intent());
			Ui.idle(1100);
		});
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void updateDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
		// The app saves the package to /sdcard/updateAPK, as on a device.
		new File("/sdcard").mkdirs();
		// The old file is deleted so the byte comparison below can only pass on the file from this
		// download.
		File apk = new File("/sdcard/updateAPK/SyveLor_Android.apk");
		apk.delete();
		CustomDialog notice = noticeOnStart();
		// The title carries the 9.9 set in serveNewerVersion, and the message carries the stored
		// description.
		assertEquals("发现新版本 ：9.9", text(notice, R.id.title));
		assertEquals(seed.get("description"), text(notice, R.id.message));
		assertTrue(AppContext.getContext().isNewVersion);

		notice.findViewById(R.id.positiveButton).performClick();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		// Waits until the installer intent has been started, which happens only after the download
		// ends.
		TestBackend.waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
		Intent install = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// The saved file must match the APK bytes the backend serves.
		assertArrayEquals(TestBackend.start().store().files.get("apk/SyveLor_Android.apk"), Files.readAllBytes(apk.toPath()));
		// The progress dialog ended on a percentage and is closed.
		assertTrue(text(progress, R.id.update_content).endsWith("%"));
		assertFalse(progress.isShowing());
		apk.delete();
	}

	/**
	 * Declining the notice goes straight on to login and finishes the start screen.
	 */
	@Test
	public void decliningOrCancellingGoesOnWithTheStart() {
		noticeOnStart().findViewById(R.id.negativeButton).performClick();
		TestBackend.next(start, LoginActivity.class);
		assertTrue(start.isFinishing());

		// noticeOnStart opens a fresh start screen and replaces the start field. Here the download
		// is accepted and then cancelled from the progress dialog.
		noticeOnStart().findViewById(R.id.positiveButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Ui.idle(0);
		String screens = "";
		// Drains every started intent and concatenates their components. Login only has to be
		// among them, because the installer may have been started before the cancel.
		for (Intent i; (i = shadowOf(start).getNextStartedActivity()) != null;) {
			screens += i.getComponent(); // the download may finish first and start the installer
		}
		assertTrue(screens, screens.contains(LoginActivity.class.getName()));
		assertTrue(start.isFinishing());
	}

	/**
	 * With force_update "1" the notice has no negative button and cannot be cancelled. The
	 * progress dialog cannot be cancelled either, and its cancel button is hidden.
	 */
	@Test
	public void settingsCheckShowsAForcedUpdateThatCannotBeDeclined() {
		version.put("force_update", "1");
		TestBackend.login(TestBackend.register());
		SettingActivity settings = TestBackend.open(SettingActivity.class, new Intent());
		CustomDialog notice = notice(() -> Ui.click(settings, R.id.check_update));
		assertNull(notice.findViewById(R.id.negativeButton));
		assertFalse(shadowOf(notice).isCancelable());
		notice.findViewById(R.id.positiveButton).performClick();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(progress).isCancelable());
		assertFalse(progress.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
	}
}
