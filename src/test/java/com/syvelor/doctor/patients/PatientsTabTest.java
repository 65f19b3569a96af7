/*
 * Checks the patients tab of the main screen: the letter-grouped list, the letter bar, and the
 * screens that its rows, tiles and search open. openTab starts MainActivity with current.index.key
 * 3, which both tests use to land on this tab. The list mixes a header row, section rows and
 * patient rows, so list positions in the asserts count all three kinds. The second test makes the
 * first load fail by pointing http.proxyPort at port 1, restores the port in finally, then taps
 * the empty view to retry.
 */
package com.syvelor.doctor.patients;

import static com.syvelor.doctor.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.bean.Patient;
import com.syvelor.doctor.ui.home.MainActivity;
import com.syvelor.doctor.ui.mypatient.PatientClassifyActivity;
import com.syvelor.doctor.ui.mypatient.PatientListActivity;
import com.syvelor.doctor.ui.mypatient.PatientRecordActivity;
import com.syvelor.doctor.ui.mypatient.SearchPatientResultActivity;
import com.solrazo.app.doctor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 1: the patients tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PatientsTabTest {

	@After
	public void settle() {
		TestBackend.settle();
	}

	private MainActivity openTab() {
		Intent i = new Intent().putExtra("current.index.key", 3);
		return Robolectric.buildActivity(MainActivity.class, i).setup().get();
	}

	@Test
	public void tabListsPatientsByLetterAndOpensScreens() {
		TestBackend.login("13800000001");
		MainActivity main = openTab();
		final ListView list = (ListView) main.findViewById(R.id.patient_list);
		TestBackend.waitUntil(() -> list.getAdapter().getCount() > 1);
		// The title sits in the view two levels above the list.
		assertEquals("我的患者(12)", text((View) list.getParent().getParent(), R.id.txt_title));

		// header row, then "C" section, 陈晨, "G" section, 郭静, "H" section, 黄丽, 胡斌 ...
		ListAdapter a = list.getAdapter();
		// One header row, twelve patients and ten letter sections give 23 rows.
		assertEquals(1 + 12 + 10, a.getCount());
		assertEquals("C", ((Patient) a.getItem(1)).getSort_key());
		assertEquals("陈晨", ((Patient) a.getItem(2)).getPatient_name());
		assertEquals("H", ((Patient) a.getItem(5)).getSort_key());

		// the letter bar jumps to the section (header + index of "H")
		View bar = main.findViewById(R.id.sidrbar);
		// The bar is treated as 27 equal slots; 7.5/27 of its height is the middle of the eighth
		// slot, which the prompt confirms is H.
		float y = bar.getHeight() * (7.5f / 27);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("H", ((android.widget.TextView) main.findViewById(R.id.prompt)).getText().toString());
		// The jump is posted, so the looper is idled before the first visible position is read; it
		// should be row 5, the H section.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(5, list.getFirstVisiblePosition());

		// a patient row opens the record
		View row = a.getView(2, null, list);
		row.findViewById(R.id.info_layout).performClick();
		Intent record = TestBackend.next(main, PatientRecordActivity.class);
		assertEquals("p2", record.getStringExtra("patient_id"));
		assertEquals(0, record.getIntExtra("pageType", -1));

		// Parallel arrays: each tile must start the list activity with the type at the same index.
		int[] tiles = { R.id.consult, R.id.attention, R.id.thanks };
		int[] types = { 0, 3, 6 };
		for (int k = 0; k < 3; k++) {
			main.findViewById(tiles[k]).performClick();
			assertEquals(types[k], TestBackend.next(main, PatientListActivity.class).getIntExtra("patient.page.type.key", -1));
		}
		main.findViewById(R.id.classify).performClick();
		TestBackend.next(main, PatientClassifyActivity.class);

		Ui.search(main.findViewById(R.id.searchView), "刘");
		Intent search = TestBackend.next(main, SearchPatientResultActivity.class);
		assertEquals("刘", search.getStringExtra("key"));
		// A search from the tab uses type 9.
		assertEquals(9, search.getIntExtra("patient.page.type.key", -1));
	}

	@Test
	public void tabRetriesAfterNetworkFailure() {
		TestBackend.login("13800000001");
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		MainActivity main;
		final View empty;
		try {
			main = openTab();
			empty = main.findViewById(R.id.empty);
			// Both the empty view and a toast must appear before the port is restored, so the
			// failed load has finished first.
			TestBackend.waitUntil(() -> empty.getVisibility() == View.VISIBLE && ShadowToast.getLatestToast() != null);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		final ListView list = (ListView) main.findViewById(R.id.patient_list);
		// Only the header row is left after the failure.
		assertEquals(1, list.getAdapter().getCount());
		empty.performClick();
		TestBackend.waitUntil(() -> list.getAdapter().getCount() > 1);
		// Once the retry loads patients, the empty view hides.
		assertTrue(empty.getVisibility() == View.GONE);
	}
}
