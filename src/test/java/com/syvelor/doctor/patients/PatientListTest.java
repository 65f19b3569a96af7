/*
 * Exercises the typed patient lists and the new-patient list for the seeded login 13800000001,
 * checking titles, counters, paging and the intents that rows and tiles start. Lists load
 * asynchronously, so every row-count check goes through TestBackend.waitUntil. Paging is triggered
 * directly, through onPullUpToRefresh or Ui.nextPage. Started activities are taken with
 * TestBackend.next, and their extras are compared with the list's adapter items, which are read
 * through row.
 */
package com.syvelor.doctor.patients;

import static com.syvelor.doctor.TestBackend.pullList;
import static com.syvelor.doctor.TestBackend.rows;
import static com.syvelor.doctor.TestBackend.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.bean.Patient;
import com.syvelor.doctor.ui.mypatient.NewPatientActivity;
import com.syvelor.doctor.ui.mypatient.PatientListActivity;
import com.syvelor.doctor.ui.mypatient.PatientRecordActivity;
import com.syvelor.doctor.ui.mypatient.SearchPatientResultActivity;
import com.syvelor.doctor.widget.pullrefresh.PullToRefreshListView;
import com.solrazo.app.doctor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 2 and 3: the typed patient lists with their day/month counters, and the new patients. */
@RunWith(RobolectricTestRunner.class)
public class PatientListTest {

	@After
	public void settle() {
		TestBackend.settle();
	}

	private static Patient row(Activity a, int k) {
		// Adapter items are Patient beans, so a position maps straight to the patient that a click
		// on it should open.
		return (Patient) pullList(a).getAdapter().getItem(k);
	}

	@Test
	public void consultListCountsPagesAndOpensRecords() {
		TestBackend.login("13800000001");
		Intent in = new Intent().putExtra("patient.page.type.key", 0);
		final PatientListActivity a = Robolectric.buildActivity(PatientListActivity.class, in).setup().get();
		// The first page holds five rows although the title counts eight; the pull-up brings in
		// the other three.
		TestBackend.waitUntil(() -> rows(a) == 5);
		assertEquals("咨询患者(8)", text(a, R.id.txt_title));
		// consults today: p1
		assertEquals("1人", ((TextView) a.findViewById(R.id.txt_day_count)).getText().toString());
		a.onPullUpToRefresh((PullToRefreshListView) a.findViewById(R.id.pull_list));
		TestBackend.waitUntil(() -> rows(a) == 8);

		// Clicking position 1 should open that row's record with doctor_id d1 and pageType 1.
		pullList(a).performItemClick(null, 1, 1);
		Intent record = TestBackend.next(a, PatientRecordActivity.class);
		assertEquals(row(a, 1).getPatient_id(), record.getStringExtra("patient_id"));
		assertEquals("d1", record.getStringExtra("doctor_id"));
		assertEquals(1, record.getIntExtra("pageType", -1));

		Ui.search(a.findViewById(R.id.searchView), "高血压");
		Intent search = TestBackend.next(a, SearchPatientResultActivity.class);
		assertEquals("高血压", search.getStringExtra("key"));
		// The search keeps the list's own type, here 0.
		assertEquals(0, search.getIntExtra("patient.page.type.key", -1));

		// the day tile opens today's attention list from the attention summary
		in = new Intent().putExtra("patient.page.type.key", 3);
		PatientListActivity att = Robolectric.buildActivity(PatientListActivity.class, in).setup().get();
		att.findViewById(R.id.rlyt_day).performClick();
		Intent day = TestBackend.next(att, PatientListActivity.class);
		// The day tile of the type 3 list opens a list of type 4.
		assertEquals(4, day.getIntExtra("patient.page.type.key", -1));
		final PatientListActivity today = Robolectric.buildActivity(PatientListActivity.class, day).setup().get();
		TestBackend.waitUntil(() -> rows(today) == 2);
		assertEquals("今日关注(2)", text(today, R.id.txt_title));
		// 8 is View.GONE, so this list hides the counter tiles.
		assertEquals(8, today.findViewById(R.id.rlyt_count).getVisibility());
		pullList(today).performItemClick(null, 0, 0);
		// Rows of this list open records with pageType 2.
		assertEquals(2, TestBackend.next(today, PatientRecordActivity.class).getIntExtra("pageType", -1));
	}

	@Test
	public void newPatientsListedAndOpenRecord() {
		TestBackend.login("13800000001");
		final NewPatientActivity a = Robolectric.buildActivity(NewPatientActivity.class).setup().get();
		TestBackend.waitUntil(() -> rows(a) == 5);
		// first contact within 7 days: p1 p2 p3 p4 p9 p11 p12
		assertEquals("新患者(7)", text(a, R.id.txt_title));
		// After the first extra page the footer still offers more rows. Only the next pull, which
		// brings nothing further, switches it to the no-more hint, and the count stays at seven.
		assertEquals("上拉加载更多", Ui.nextPage(a));
		assertEquals(7, rows(a));
		assertEquals("没有更多数据了", Ui.nextPage(a));
		pullList(a).performItemClick(null, 0, 0);
		Intent record = TestBackend.next(a, PatientRecordActivity.class);
		assertEquals(row(a, 0).getPatient_id(), record.getStringExtra("patient_id"));
		assertEquals(0, record.getIntExtra("pageType", -1));
	}
}
