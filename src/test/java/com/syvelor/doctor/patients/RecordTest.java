/*
 * Checks the patient record screen and the detail screens its rows open. The doctor is seeded
 * through Ui.freshDoctor with one consult, one attention and one thanks for p1 on three successive
 * days. record builds the screen for p1 with a given pageType. open scans the loaded rows for a
 * record flag, clicks the match and returns the intent that the click started. The detail screens
 * are built from those intents, so their data comes from the same seeded rows.
 */
package com.syvelor.doctor.patients;

import static com.syvelor.doctor.TestBackend.pullList;
import static com.syvelor.doctor.TestBackend.rows;
import static com.syvelor.doctor.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.bean.PatientRecordList;
import com.syvelor.doctor.ui.chat.fragment.consult.ConsultActivity;
import com.syvelor.doctor.ui.chat.fragment.visit.VisitActivity;
import com.syvelor.doctor.ui.mypatient.AttentionDetailActivity;
import com.syvelor.doctor.ui.mypatient.PatientRecordActivity;
import com.syvelor.doctor.ui.mypatient.ThanksDetailActivity;
import com.solrazo.app.doctor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** Job 6: the patient record, its records by page type, and the attention and thanks details. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

	@After
	public void settle() {
		TestBackend.settle();
	}

	private static PatientRecordActivity record(int pageType) {
		Intent in = new Intent().putExtra("patient_id", "p1").putExtra("doctor_id", "x").putExtra("pageType", pageType);
		return Robolectric.buildActivity(PatientRecordActivity.class, in).setup().get();
	}

	/** Clicks the row whose record has the flag and returns the screen it opens. */
	private static Intent open(Activity a, String flag) {
		// rows(a) is read again on each pass, and the first row with a matching flag wins; finding
		// none fails the test with the flag in the message.
		for (int k = 0; k < rows(a); k++) {
			if (flag.equals(((PatientRecordList.PatientRecord) pullList(a).getAdapter().getItem(k)).getFlag())) {
				pullList(a).performItemClick(null, k, k);
				return org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
			}
		}
		throw new AssertionError("no record with flag " + flag);
	}

	@Test
	public void recordShowsPatientAndOpensEachKindOfRecord() {
		String doctor = Ui.freshDoctor("consults", "p1", "2020-01-01 09:00:00", "attentions", "p1", "2020-01-02 09:00:00",
				"thanks", "p1", "2020-01-03 09:00:00");
		TestBackend.start().store().add("patient_labels",
				BackendServer.obj("doctor_id", doctor, "patient_id", "p1", "label_id", "x", "label_name", "复诊"));
		// pageType 0 lists every kind, so all three seeded records appear.
		final PatientRecordActivity a = record(0);
		TestBackend.waitUntil(() -> rows(a) == 3);
		assertEquals(View.VISIBLE, a.findViewById(R.id.info).getVisibility());
		assertEquals("患者档案(3)", text(a, R.id.txt_title));
		assertEquals("刘洋", text(a, R.id.name));
		assertEquals("复诊   ", text(a, R.id.txt_label));
		// Three rows fit on one page, so a pull-up reports no more data.
		assertEquals("没有更多数据了", Ui.nextPage(a));
		View first = pullList(a).getAdapter().getView(0, null, pullList(a));
		// Rows come newest first: the thanks dated the 3rd is listed before the attention and the
		// consult, and its content pairs the kind with the seeded disease name.
		assertEquals("致谢:\t高血压", ((TextView) first.findViewById(R.id.content)).getText().toString());

		a.findViewById(R.id.review_patient).performClick();
		assertEquals("p1", TestBackend.next(a, VisitActivity.class).getStringExtra("patient_id"));

		// Flag 1 opens the consult, flag 2 the attention and flag 3 the thanks, as the screens
		// each one starts show.
		Intent consult = open(a, "1");
		assertEquals(ConsultActivity.class.getName(), consult.getComponent().getClassName());
		// The consult opens in a view-only mode set through isJustCheck.
		assertTrue(consult.getBooleanExtra("isJustCheck", false));

		Intent attention = open(a, "2");
		final AttentionDetailActivity ad = Robolectric.buildActivity(AttentionDetailActivity.class, attention).setup().get();
		TestBackend.waitUntil(() -> text(ad, R.id.name).length() > 0);
		assertEquals("已就诊您", text(ad, R.id.visit));
		// The seeded use_drugs value 阿司匹林|二甲双胍 is shown one drug per line.
		assertEquals("阿司匹林\n二甲双胍", text(ad, R.id.medication));

		Intent thanks = open(a, "3");
		final ThanksDetailActivity td = Robolectric.buildActivity(ThanksDetailActivity.class, thanks).setup().get();
		TestBackend.waitUntil(() -> td.findViewById(R.id.llyt_info).getVisibility() == View.VISIBLE);
		assertEquals("45岁", text(td, R.id.age));
		// The effect text is indented by eight spaces.
		assertEquals("        谢谢医生", text(td, R.id.effect));
		GridView gifts = (GridView) td.findViewById(R.id.gvw_thinks);
		assertEquals(2, gifts.getAdapter().getCount());
		// Two gifts were seeded in typeList; position 1 is the second, labelled 锦旗.
		View gift = gifts.getAdapter().getView(1, null, gifts);
		assertEquals("锦旗", ((TextView) gift.findViewById(R.id.txt_label)).getText().toString());

		// a typed record page lists only its kind and opens its detail
		final PatientRecordActivity att = record(2);
		TestBackend.waitUntil(() -> rows(att) == 1);
		assertEquals("关注详情(1)", text(att, R.id.txt_title));
		pullList(att).performItemClick(null, 0, 0);
		Intent detail = TestBackend.next(att, AttentionDetailActivity.class);
		assertEquals(attention.getStringExtra("attention_id"), detail.getStringExtra("attention_id"));

		// a reply that is not OK shows its message
		Intent in = new Intent().putExtra("patient_id", "nobody").putExtra("doctor_id", "x");
		final PatientRecordActivity none = Robolectric.buildActivity(PatientRecordActivity.class, in).setup().get();
		TestBackend.waitUntil(() -> Ui.emptyMessage(none).length() > 0);
		// The server's message for an unknown patient is shown with the reload hint appended.
		assertEquals("患者不存在(请重新加载)", Ui.emptyMessage(none).getText().toString());
	}
}
