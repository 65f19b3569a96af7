/*
 * Checks the label editor reached from a patient record: adding, refusing and removing labels,
 * saving, and handing the list back to the record. open seeds a fresh doctor with one related
 * patient and two history labels, one of them already set on that patient. It then clicks through
 * from PatientRecordActivity, so SetLabelActivity is started with the record's own intent and
 * request code 3001. The record comes back through a one-element array so a test can later feed
 * the editor's result to it. Helpers find chips by text in a label row, and type fires the IME
 * done action on the input box that ends the current row.
 */
package com.syvelor.doctor.patients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.ui.common.activity.SetLabelActivity;
import com.syvelor.doctor.ui.mypatient.PatientRecordActivity;
import com.solrazo.app.doctor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Job 7: the labels of a patient, set from the patient record. */
@RunWith(RobolectricTestRunner.class)
public class LabelTest {

	@After
	public void settle() {
		TestBackend.settle();
	}

	/** Chips of a label row (the current row ends with the input box). */
	private static TextView chip(Activity a, int row, String text) {
		ViewGroup g = (ViewGroup) a.findViewById(row);
		for (int k = 0; k < g.getChildCount(); k++) {
			// The EditText is skipped because it is also a TextView and may hold typed text; a row
			// with no matching chip yields null.
			if (!(g.getChildAt(k) instanceof EditText) && text.equals(((TextView) g.getChildAt(k)).getText().toString())) {
				return (TextView) g.getChildAt(k);
			}
		}
		return null;
	}

	private static int count(Activity a, int row) {
		return ((ViewGroup) a.findViewById(row)).getChildCount();
	}

	private static void type(Activity a, String text) {
		// The input box is the last child of the current row, so its index is the child count
		// minus one.
		EditText et = (EditText) ((ViewGroup) a.findViewById(R.id.layout_current)).getChildAt(count(a, R.id.layout_current) - 1);
		et.setText(text);
		et.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	private static void confirm(int button) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(button).performClick();
	}

	/** A fresh doctor whose patient p12 has label 复诊, with history labels 复诊 and 老病人. */
	private static SetLabelActivity open(PatientRecordActivity[] from) {
		String doctor = Ui.freshDoctor("attentions", "p12", "2020-01-01 10:00:00");
		BackendServer s = TestBackend.start();
		// Label ids are prefixed with the doctor id, so each fresh doctor gets ids of its own.
		s.store().add("labels", BackendServer.obj("label_id", "A" + doctor, "doctor_id", doctor, "label_name", "复诊"));
		s.store().add("labels", BackendServer.obj("label_id", "B" + doctor, "doctor_id", doctor, "label_name", "老病人"));
		s.store().add("patient_labels", BackendServer.obj("doctor_id", doctor, "patient_id", "p12", "label_id", "A" + doctor,
				"label_name", "复诊"));
		Intent in = new Intent().putExtra("patient_id", "p12").putExtra("pageType", 0);
		from[0] = Robolectric.buildActivity(PatientRecordActivity.class, in).setup().get();
		from[0].findViewById(R.id.llyt_label).performClick();
		ShadowActivity.IntentForResult req = shadowOf(from[0]).getNextStartedActivityForResult();
		assertEquals(3001, req.requestCode);
		final SetLabelActivity a = Robolectric.buildActivity(SetLabelActivity.class, req.intent).setup().get();
		// Waiting for both history chips ensures the editor has finished loading before any test
		// step.
		TestBackend.waitUntil(() -> count(a, R.id.layout_history) == 2);
		return a;
	}

	@Test
	public void labelsAddRemoveSaveAndHandBack() {
		PatientRecordActivity[] record = new PatientRecordActivity[1];
		final SetLabelActivity a = open(record);
		// Two children: the 复诊 chip already set on p12, and the input box.
		assertEquals(2, count(a, R.id.layout_current));
		type(a, "头痛");
		assertTrue(chip(a, R.id.layout_current, "头痛") != null);
		// A label already in the current row is refused with a toast rather than added a second
		// time.
		type(a, "复诊");
		assertEquals("该标签已存在", ShadowToast.getTextOfLatestToast());
		chip(a, R.id.layout_history, "老病人").performClick();
		// Four children now: 复诊, 头痛, 老病人 and the box.
		assertEquals(4, count(a, R.id.layout_current));

		chip(a, R.id.layout_current, "头痛").performLongClick();
		confirm(R.id.ok);
		assertEquals(null, chip(a, R.id.layout_current, "头痛"));
		// Deleting a history label goes to the server, and once the history shrinks to one chip
		// the editor also drops that label from the current row.
		chip(a, R.id.layout_history, "复诊").performLongClick();
		confirm(R.id.ok);
		TestBackend.waitUntil(() -> count(a, R.id.layout_history) == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(null, chip(a, R.id.layout_current, "复诊"));

		a.findViewById(R.id.right_button).performClick();
		TestBackend.waitUntil(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent data = shadowOf(a).getResultIntent();
		assertEquals("[老病人]", data.getStringArrayListExtra("labels").toString());
		// Feeding the editor's result to the record updates the record's label line, which ends in
		// three spaces after the label.
		shadowOf(record[0]).receiveResult(shadowOf(record[0]).peekNextStartedActivity(), Activity.RESULT_OK, data);
		assertEquals("老病人   ", ((TextView) record[0].findViewById(R.id.txt_label)).getText().toString());

		// saved on the server
		final PatientRecordActivity again = Robolectric.buildActivity(PatientRecordActivity.class, record[0].getIntent()).setup().get();
		TestBackend.waitUntil(() -> "老病人   ".equals(((TextView) again.findViewById(R.id.txt_label)).getText().toString()));
	}

	@Test
	public void labelRulesAndUnsavedChanges() {
		final SetLabelActivity a = open(new PatientRecordActivity[1]);
		// An empty box is refused with a toast.
		type(a, "");
		assertEquals("先输入标签再添加", ShadowToast.getTextOfLatestToast());
		EditText et = (EditText) ((ViewGroup) a.findViewById(R.id.layout_current)).getChildAt(1);
		// The full-width comma acts as a separator, so a box holding only the comma is cleared and
		// adds nothing.
		et.setText("，");
		assertEquals("", et.getText().toString());
		// Each pass adds one label through the comma. k runs from 2 to 30, which gives 29 new
		// labels beside 复诊: 30 chips plus the box make 31 children.
		for (int k = 2; k <= 30; k++) {
			et.setText("t" + k + "，");
		}
		assertEquals(31, count(a, R.id.layout_current));
		type(a, "多一个");
		assertEquals("最多只能添加30个标签", ShadowToast.getTextOfLatestToast());
		// At the 30-label cap, clicking a history chip adds nothing either.
		chip(a, R.id.layout_history, "老病人").performClick();
		assertEquals(null, chip(a, R.id.layout_current, "老病人"));

		// leaving with unsaved changes asks; "cancel" leaves without a result
		a.findViewById(R.id.imgbtn_back).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		confirm(R.id.cancel);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());

		// the back key asks too; "ok" saves first
		final SetLabelActivity b = open(new PatientRecordActivity[1]);
		chip(b, R.id.layout_history, "老病人").performClick();
		// With unsaved changes the back key shows the same dialog instead of finishing.
		b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(!b.isFinishing());
		confirm(R.id.ok);
		TestBackend.waitUntil(b::isFinishing);
		// Confirming saves before finishing; the result lists the original label, then the one
		// picked from history.
		assertEquals("[复诊, 老病人]", shadowOf(b).getResultIntent().getStringArrayListExtra("labels").toString());
	}
}
