/*
 * Drives the patient screens against the test backend when a reply has no rows, a not-found status
 * or no connection, and checks what each screen shows. Loads finish asynchronously, so each test
 * builds activities through Robolectric and then polls with TestBackend.waitUntil or waitToast.
 * emptyText reads the message of the list's last adapter row, and both tests use it to see the
 * load state. The failure test changes the http.proxyPort system property only while the list
 * loads and restores it in a finally block, so later tests see the original value.
 */
package com.syvelor.doctor.patients;

import static com.syvelor.doctor.TestBackend.pullList;
import static com.syvelor.doctor.TestBackend.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.ui.common.activity.SetLabelActivity;
import com.syvelor.doctor.ui.mypatient.AttentionDetailActivity;
import com.syvelor.doctor.ui.mypatient.PatientListActivity;
import com.syvelor.doctor.ui.mypatient.SearchPatientResultActivity;
import com.syvelor.doctor.ui.mypatient.ThanksDetailActivity;
import com.solrazo.app.doctor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Empty results, error statuses and network failure on the patients screens. */
@RunWith(RobolectricTestRunner.class)
public class ErrorsTest {

	@After
	public void settle() {
		TestBackend.settle();
	}

	/** The text of the list's empty view (its last footer). */
	private static String emptyText(Activity a) {
		// The empty view is the adapter's last row, so position getCount() - 1 is used; passing a
		// null convertView builds a fresh view on each call.
		View empty = pullList(a).getAdapter().getView(pullList(a).getAdapter().getCount() - 1, null, pullList(a));
		return ((TextView) empty.findViewById(R.id.message)).getText().toString();
	}

	@Test
	public void emptyResultsAndErrorStatusesAreShown() {
		Ui.freshDoctor();
		Intent in = new Intent().putExtra("patient.page.type.key", 0);
		final PatientListActivity a = Robolectric.buildActivity(PatientListActivity.class, in).setup().get();
		// freshDoctor is given no rows, so the doctor has no relations: the type 0 list is empty
		// and its day counter reads zero.
		TestBackend.waitUntil(() -> "暂无患者".equals(emptyText(a)));
		assertEquals("0人", ((TextView) a.findViewById(R.id.txt_day_count)).getText().toString());

		in = new Intent().putExtra("key", "").putExtra("patient.page.type.key", 9);
		final SearchPatientResultActivity s = Robolectric.buildActivity(SearchPatientResultActivity.class, in).setup().get();
		TestBackend.waitUntil(() -> "暂无患者".equals(emptyText(s)));
		// With no results the button bar stays hidden.
		assertEquals(View.GONE, s.findViewById(R.id.llyt_buttons).getVisibility());

		// Unknown ids make both detail screens toast their not-found message, and the thanks
		// screen also keeps its info block hidden.
		Robolectric.buildActivity(AttentionDetailActivity.class, new Intent().putExtra("attention_id", "a1")).setup();
		TestBackend.waitToast("关注记录不存在");
		final ThanksDetailActivity t = Robolectric.buildActivity(ThanksDetailActivity.class,
				new Intent().putExtra("thanks_id", "th1")).setup().get();
		TestBackend.waitToast("致谢记录不存在");
		assertEquals(View.GONE, t.findViewById(R.id.llyt_info).getVisibility());

		final SetLabelActivity l = Robolectric.buildActivity(SetLabelActivity.class,
				new Intent().putExtra("patient_id", "nobody")).setup().get();
		// Lets the label screen's startup work on the main looper run before the save button is
		// pressed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		l.findViewById(R.id.right_button).performClick();
		TestBackend.waitToast("患者不存在");
		// A save that fails leaves the screen open.
		assertFalse(l.isFinishing());
	}

	@Test
	public void failedLoadShowsErrorAndReloadsOnTap() {
		TestBackend.login("13800000001");
		String port = System.getProperty("http.proxyPort");
		// Port 1 makes requests through the proxy fail while the list loads, as the wait on the
		// reload hint confirms.
		System.setProperty("http.proxyPort", "1");
		final PatientListActivity a;
		try {
			a = Robolectric.buildActivity(PatientListActivity.class, new Intent().putExtra("patient.page.type.key", 3))
					.setup().get();
			TestBackend.waitUntil(() -> emptyText(a).endsWith("(请重新加载)"));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		View empty = pullList(a).getAdapter().getView(pullList(a).getAdapter().getCount() - 1, null, pullList(a));
		// Tapping the empty row reloads; the port is restored by then, so the five rows of the
		// first page arrive.
		empty.findViewById(R.id.root).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		TestBackend.waitUntil(() -> rows(a) == 5);
	}
}
