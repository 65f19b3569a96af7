/*
 * Covers MyScheduleActivity through one cell, ll_0_0. A place is saved, then the operation type,
 * then the slot is deleted. After that, consults are paused, a new screen shows them as paused,
 * and they are resumed. slot opens UpdateScheduleActivity for the cell, and done waits for that
 * screen to finish and hands its result back so the cell redraws.
 */
package com.syvelor.doctor.myzone;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.solrazo.app.doctor.R;
import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.ui.myzone.user.MyScheduleActivity;
import com.syvelor.doctor.ui.myzone.user.UpdateScheduleActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Store;

/** The weekly schedule (MyScheduleActivity): slots set, changed and deleted, consults paused and resumed. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

	@After
	public void settle() {
		TestBackend.settle();
	}

	private static UpdateScheduleActivity slot(MyScheduleActivity a) {
		a.findViewById(R.id.ll_0_0).performClick();
		return Screens.next(a, UpdateScheduleActivity.class);
	}

	private static void done(MyScheduleActivity a, UpdateScheduleActivity u) {
		TestBackend.waitUntil(() -> u.isFinishing());
		Screens.back(a, u);
	}

	@Test
	public void slotsAndConsultStatus() {
		String phone = TestBackend.register();
		TestBackend.login(phone);
		MyScheduleActivity a = Robolectric.buildActivity(MyScheduleActivity.class).setup().get();
		TextView toggle = (TextView) a.findViewById(R.id.right_button);
		TextView cell = (TextView) a.findViewById(R.id.date_0_0);
		// A newly registered doctor starts with consults open, so the toggle offers to pause them.
		TestBackend.waitUntil(() -> "咨询暂停".equals(toggle.getText().toString()));

		UpdateScheduleActivity u = slot(a);
		((EditText) u.findViewById(R.id.place)).setText("门诊楼5层");
		// The button with id delete commits the entry here, as the cell shows the place
		// afterwards. Removing the slot goes through right_button and a confirm dialog further
		// down.
		u.findViewById(R.id.delete).performClick();
		done(a, u);
		assertEquals("门诊楼5层", cell.getText().toString());

		u = slot(a);
		u.findViewById(R.id.operation).performClick();
		u.findViewById(R.id.delete).performClick();
		done(a, u);
		// Choosing operation shows 手术 in the cell and stores work_type OPS on the doctor's
		// schedule row.
		assertEquals("手术", cell.getText().toString());
		Map<String, Object> row = TestBackend.start().store().where("schedules", "doctor_id",
				Store.s(TestBackend.start().store().find("doctors", "phone", phone), "doctor_id")).get(0);
		assertEquals("OPS", row.get("work_type"));

		u = slot(a);
		u.findViewById(R.id.right_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		done(a, u);
		// After the confirmed removal the cell is empty.
		assertEquals("", cell.getText().toString());

		toggle.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		TestBackend.waitToast("咨询已暂停");
		// Once paused, the toggle reads 咨询开启, offering to reopen consults.
		assertEquals("咨询开启", toggle.getText().toString());
		MyScheduleActivity again = Robolectric.buildActivity(MyScheduleActivity.class).setup().get();
		TextView toggle2 = (TextView) again.findViewById(R.id.right_button);
		TestBackend.waitUntil(() -> "咨询开启".equals(toggle2.getText().toString()));
		// While consults are paused, this doctor has no schedule rows in the store.
		assertEquals(0, TestBackend.start().store().where("schedules", "doctor_id",
				Store.s(TestBackend.start().store().find("doctors", "phone", phone), "doctor_id")).size());
		toggle2.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		TestBackend.waitToast("咨询已开启");
	}
}
