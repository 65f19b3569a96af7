/*
 * Walks MyInfoActivity from an empty profile to a saved one, checking each required-field toast in
 * the order submit raises them: avatar, name, job title, fee limit, introduction. Pickers are
 * followed through their own screens with Screens.next and Screens.back, or through list dialogs
 * with Screens.waitForList and pickInDialog. After the save it checks the stored doctor row and
 * the completion state from UserUtil.getMsgComplete. That state goes from 2 to 3 once
 * AddQualificationActivity is saved, and a later profile save leaves it at 3 and starts no screen.
 * A second test shows that a fee of "." is refused and the stored fee stays as it was.
 */
package com.syvelor.doctor.myzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.solrazo.app.doctor.R;
import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.ui.myzone.user.AddQualificationActivity;
import com.syvelor.doctor.ui.myzone.user.ChooseDepartmentActivity;
import com.syvelor.doctor.ui.myzone.user.ChooseHospitalActivity;
import com.syvelor.doctor.ui.myzone.user.MyInfoActivity;
import com.syvelor.doctor.ui.myzone.user.ProfileActivity;
import com.syvelor.doctor.ui.myzone.user.SelectSchoolActivity;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.widget.CommonInfoItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import backend.Store;

/** The profile (MyInfoActivity) filled through its pickers and saved, then the qualification step. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@After
	public void settle() {
		TestBackend.settle();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static void submit(Activity a) {
		a.findViewById(R.id.submit).performClick();
	}

	/**
	 * Opens the department picker, waits until the sub-department list has more rows than row,
	 * taps that row and hands the result back. The job title offered depends on the department
	 * chosen.
	 */
	private static void department(MyInfoActivity a, int row) {
		a.findViewById(R.id.department).performClick();
		ChooseDepartmentActivity d = Screens.next(a, ChooseDepartmentActivity.class);
		ListView small = (ListView) d.findViewById(R.id.small_department_list);
		TestBackend.waitUntil(() -> small.getAdapter() != null && small.getAdapter().getCount() > row);
		Screens.clickRow(small, row);
		Screens.back(a, d);
	}

	@Test
	public void profileFilledAndSavedGoesOnToQualificationOnlyWhileTheStateAsksForIt() throws Exception {
		String phone = TestBackend.register();
		TestBackend.login(phone);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyInfoActivity a = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		// Submit is only tried once the doctor info has loaded.
		TestBackend.waitUntil(() -> UserUtil.getDoctorInfo() != null);
		submit(a);
		assertEquals("请上传头像", toast());

		// avatar: camera, crop, upload
		a.findViewById(R.id.avatar).performClick();
		// The avatar dialog's choose button opens a list dialog, and row 0 of it starts the camera
		// request.
		ShadowDialog.getLatestDialog().findViewById(R.id.choose).performClick();
		Screens.pickInDialog(0);
		// The camera result comes back without a data intent, after which the app starts the crop
		// request read on the next line.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivity();
		// The crop request wraps the real intent under EXTRA_INTENT, whose EXTRA_OUTPUT uri is
		// where the cropped image goes. A PNG is written there before the crop result is returned.
		Uri out = ((Intent) crop.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream f = new FileOutputStream(new File(out.getPath()))) {
			f.write(Store.png("#808080"));
		}
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
		TestBackend.waitToast("照片上传成功");
		submit(a);
		assertEquals("请填写姓名", toast());
		((EditText) a.findViewById(R.id.name)).setText("李医生");

		a.findViewById(R.id.hospital).performClick();
		ChooseHospitalActivity h = Screens.next(a, ChooseHospitalActivity.class);
		ListView hl = TestBackend.pullList(h);
		// At least two hospital rows are needed because row 1 is picked.
		TestBackend.waitUntil(() -> hl.getAdapter().getCount() > 1);
		// not the hospital and school of the seed doctor d1, whose circle other tests count
		Screens.clickRow(hl, 1);
		Screens.back(a, h);

		// a title of one department; another department clears it
		department(a, 0);
		a.findViewById(R.id.job_title).performClick();
		Screens.waitForList();
		Screens.pickInDialog(0);
		CommonInfoItem title = (CommonInfoItem) a.findViewById(R.id.job_title);
		assertTrue(title.getContent().length() > 0);
		// Picking department 1 empties the job title chosen under department 0, so the next submit
		// stops at the title check.
		department(a, 1);
		assertEquals("", title.getContent());
		submit(a);
		assertEquals("请选择职称", toast());
		a.findViewById(R.id.job_title).performClick();
		Screens.waitForList();
		Screens.pickInDialog(1);

		a.findViewById(R.id.degree).performClick();
		Screens.waitForList();
		Screens.pickInDialog(0);
		a.findViewById(R.id.graduate_school).performClick();
		SelectSchoolActivity s = Screens.next(a, SelectSchoolActivity.class);
		ListView sl = (ListView) s.findViewById(R.id.listview);
		TestBackend.waitUntil(() -> sl.getAdapter() != null && sl.getAdapter().getCount() > 4);
		// Row 4's view is built and clicked itself, unlike the ListView item clicks used for the
		// other pickers.
		sl.getAdapter().getView(4, null, sl).performClick();
		Screens.back(a, s);
		a.findViewById(R.id.patient_selection).performClick();
		Screens.waitForList();
		// The patient selection dialog is confirmed with its ok button, without tapping a row.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		a.findViewById(R.id.respont_time).performClick();
		Screens.waitForList();
		Screens.pickInDialog(0);
		((EditText) a.findViewById(R.id.consult_cost)).setText("301");
		submit(a);
		assertEquals("收费标准不能超过300元", toast());
		((EditText) a.findViewById(R.id.consult_cost)).setText("30");
		submit(a);
		assertEquals("请填写个人简介", toast());
		a.findViewById(R.id.profile).performClick();
		ProfileActivity p = Screens.next(a, ProfileActivity.class);
		((EditText) p.findViewById(R.id.content)).setText("擅长心血管内科常见病与多发病的诊断和治疗，尤其是高血压和冠心病。");
		p.findViewById(R.id.right_button).performClick();
		Screens.back(a, p);

		submit(a);
		// A successful submit finishes the screen, and only then is the stored row for this phone
		// read.
		TestBackend.waitUntil(() -> a.isFinishing());
		Map<String, Object> d = TestBackend.start().store().find("doctors", "phone", phone);
		assertEquals("李医生", d.get("doctor_name"));
		// The stored photo is a URL under the cdn prefix with a crop_ file name, from the cropped
		// file uploaded above.
		assertTrue(Store.s(d, "photo").startsWith("http://cdn.example/crop_"));
		assertTrue(Store.s(d, "titles").length() > 0);
		// State 2 right after the profile save is what sends the app on to the qualification step
		// opened next.
		assertEquals("2", UserUtil.getMsgComplete());

		// the qualification step, saved; a second save of the profile then stays where it is
		AddQualificationActivity q = Screens.next(a, AddQualificationActivity.class);
		QualificationTest.addPhoto(q, Store.png("#404040"));
		TestBackend.waitToast(q.getString(R.string.upload_success));
		q.findViewById(R.id.btn_send).performClick();
		TestBackend.waitUntil(() -> q.isFinishing());
		assertEquals("3", UserUtil.getMsgComplete());
		// This is a new profile screen for the same doctor. With the state at 3, its submit
		// finishes without starting another screen.
		MyInfoActivity again = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		submit(again);
		TestBackend.waitUntil(() -> again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
		assertEquals("3", UserUtil.getMsgComplete());
	}

	@Test
	public void aFeeThatIsNotANumberIsRefusedAndNothingIsSent() {
		// The test logs in with a fixed number and later reads d1's fee, which must still be 50
		// after the refused submit.
		TestBackend.login("13800000001");
		MyInfoActivity a = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		TestBackend.waitUntil(() -> UserUtil.getDoctorInfo() != null);
		((EditText) a.findViewById(R.id.consult_cost)).setText(".");
		submit(a);
		assertEquals("请填写正确的收费标准", toast());
		TestBackend.settle();
		// After TestBackend.settle, d1's stored fee is unchanged, so the refused submit sent no
		// change.
		assertEquals("50", Store.s(TestBackend.start().store().find("doctors", "doctor_id", "d1"), "charge_direct"));
	}
}
