/*
 * Checks BusinessStatisticsActivity for the seeded doctor d1 against the store. It covers the
 * all-time and monthly scan counts, a month picked on the wheel dialog, and the scan, visit and
 * income drill-downs. scans counts d1's scan rows whose create_date starts with a prefix, and the
 * empty prefix counts them all.
 */
package com.syvelor.doctor.myzone;

import static com.syvelor.doctor.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.solrazo.app.doctor.R;
import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.ui.myzone.money.TotalIncomeDetailActivity;
import com.syvelor.doctor.ui.myzone.user.BusinessStatisticsActivity;
import com.syvelor.doctor.ui.myzone.user.PatientScanCodeActivity;
import com.syvelor.doctor.ui.myzone.user.VisitPatientRecordActivity;
import com.syvelor.doctor.widget.wheel.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;

import backend.Store;

/** Business statistics (BusinessStatisticsActivity): this month and all time, another month, and the drill-downs. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	@After
	public void settle() {
		TestBackend.settle();
	}

	private static int scans(String month) {
		int n = 0;
		for (Map<String, Object> r : TestBackend.start().store().where("scans", "doctor_id", "d1")) {
			n += Store.s(r, "create_date").startsWith(month) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void figuresForTwoMonthsAndTheDrillDowns() {
		TestBackend.login("13800000001");
		BusinessStatisticsActivity a = Robolectric.buildActivity(BusinessStatisticsActivity.class).setup().get();
		// The all-time figure matching the store is taken as the screen having loaded.
		TestBackend.waitUntil(() -> text(a, R.id.all_scan).equals(String.valueOf(scans(""))));
		// The first seven characters of today are its year, a dash and a two-digit month, the
		// prefix create_date is matched against.
		String month = Store.today().substring(0, 7);
		assertEquals(String.valueOf(scans(month)), text(a, R.id.month_scan));
		assertTrue(text(a, R.id.choose_month).contains(month));

		// another month from the picker: January, or February in January
		int other = Calendar.getInstance().get(Calendar.MONTH) == 0 ? 1 : 0;
		a.findViewById(R.id.choose_month).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.month)).setCurrentItem(other);
		d.findViewById(R.id.ensure).performClick();
		// Builds the year, a dash, 0 and the month number, which is valid because other + 1 is
		// only ever 1 or 2.
		String picked = month.substring(0, 4) + "-0" + (other + 1);
		assertTrue(text(a, R.id.choose_month).contains(picked));
		TestBackend.waitUntil(() -> text(a, R.id.month_scan).equals(String.valueOf(scans(picked))));

		a.findViewById(R.id.trow_scan).performClick();
		PatientScanCodeActivity s = Screens.next(a, PatientScanCodeActivity.class);
		assertEquals(picked, text(s, R.id.month));
		// The scan screen opens on the picked month, and its count matches the store.
		TestBackend.waitUntil(() -> text(s, R.id.scan_code_count).equals(String.valueOf(scans(picked))));

		a.findViewById(R.id.trow_visit).performClick();
		VisitPatientRecordActivity v = Screens.next(a, VisitPatientRecordActivity.class);
		// The visit screen's title holds the all-time visit figure.
		assertTrue(text(v, R.id.txt_title).contains(text(a, R.id.all_visit)));
		a.findViewById(R.id.trow_income).performClick();
		// Only that the income screen is started is checked.
		TestBackend.next(a, TotalIncomeDetailActivity.class);
	}
}
