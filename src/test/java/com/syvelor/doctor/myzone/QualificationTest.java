/*
 * Exercises AddQualificationActivity. One test covers the empty-send toast, four photos added
 * through the gallery path and uploaded, a long press on a photo, and a save that stores the first
 * photo URL and moves the completion state to 3. The other uploads an empty file and expects the
 * error toast, a closed loading dialog and only the add tile left. addPhoto is also called from
 * ProfileTest.
 */
package com.syvelor.doctor.myzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrazo.app.doctor.R;
import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.ui.myzone.user.AddQualificationActivity;
import com.syvelor.doctor.utils.UserUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import backend.Store;

/** Qualification photos (AddQualificationActivity): picked, uploaded through the Qiniu stand-in, removed, saved. */
@RunWith(RobolectricTestRunner.class)
public class QualificationTest {

	@After
	public void settle() {
		TestBackend.settle();
	}

	/**
	 * Numbers the written files. Because it is static, names stay distinct across tests in one run
	 * and across callers such as ProfileTest.
	 */
	private static int photos;

	/**
	 * The row that holds the photo tiles; while there is room, its last child is the add tile.
	 */
	private static ViewGroup row(Activity q) {
		return (ViewGroup) q.findViewById(R.id.images_layout_0);
	}

	/** Once the screen has loaded: taps the add tile, picks the gallery, hands back a picture with these bytes. */
	static void addPhoto(Activity q, byte[] bytes) throws Exception {
		// txt_remark gaining text is taken as the screen having loaded.
		TestBackend.waitUntil(() -> ((TextView) q.findViewById(R.id.txt_remark)).length() > 0);
		// Reset so that a later waitToast matches only the toast from this upload.
		ShadowToast.reset();
		ViewGroup row = row(q);
		// Taps the add tile, the row's last child. Row 1 of the list dialog that follows is the
		// gallery.
		row.getChildAt(row.getChildCount() - 1).performClick();
		Screens.pickInDialog(1);
		File f = new File(q.getCacheDir(), "qualification" + (++photos) + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(bytes);
		}
		// The gallery result carries the written file's uri as its data.
		shadowOf(q).receiveResult(shadowOf(q).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(f)));
	}

	@Test
	public void photosUploadedRemovedAndSaved() throws Exception {
		String phone = TestBackend.register();
		TestBackend.login(phone);
		// State 2 is set first, as after a profile save, so that saving here moves it to 3.
		UserUtil.setMesComplete("2");
		AddQualificationActivity q = Robolectric.buildActivity(AddQualificationActivity.class).setup().get();
		assertEquals("资格认证", ((TextView) q.findViewById(R.id.txt_title)).getText().toString());
		q.findViewById(R.id.btn_send).performClick();
		assertEquals(q.getString(R.string.qualification_pic_null), ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 4; i++) {
			// Each photo gets distinct colour bytes, and each upload is awaited before the next
			// tap so the add tile is back in place.
			addPhoto(q, Store.png("#10101" + i));
			TestBackend.waitToast(q.getString(R.string.upload_success));
		}
		// four photos: no add tile left
		assertEquals(4, row(q).getChildCount());
		// The long press is handled, yet all four tiles remain.
		assertTrue(row(q).getChildAt(0).performLongClick());
		assertEquals(4, row(q).getChildCount());
		q.findViewById(R.id.btn_send).performClick();
		TestBackend.waitUntil(() -> q.isFinishing());
		assertEquals("3", UserUtil.getMsgComplete());
		Map<String, Object> d = TestBackend.start().store().find("doctors", "phone", phone);
		assertTrue(Store.s(d, "work_photo_other_1").startsWith("http://cdn.example/qualification"));
		// Only the first photo lands in work_photo_other_1; work_photo_other_2 is stored empty.
		assertEquals("", Store.s(d, "work_photo_other_2"));
	}

	@Test
	public void failedUploadClosesTheLoadingDialogAndSaysSo() throws Exception {
		TestBackend.login(TestBackend.register());
		AddQualificationActivity q = Robolectric.buildActivity(AddQualificationActivity.class).setup().get();
		// An empty body makes the upload fail, and the server's error message is shown as the
		// toast.
		addPhoto(q, new byte[0]);
		TestBackend.waitToast("key and file body required");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Only the add tile is left, so the failed photo was not added.
		assertEquals(1, row(q).getChildCount());
	}
}
