/*
 * Tests PatientClassifyActivity, which groups a doctor's patients by disease and by label on two
 * pager pages. A group expands into its patient rows, a patient row opens the record, and the
 * search box opens a search. In group-send mode, ticked patients go to ReviewChatActivity. open
 * builds a fresh doctor following p1, p3 and p4 and gives p1 a label. page finds the disease or
 * label list by its adapter class, and row builds a row view straight from the adapter so clicks
 * on it run the adapter's own listeners.
 */
package com.syvelor.doctor.patients;

import static com.syvelor.doctor.TestBackend.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.bean.MassPatientsInfo;
import com.syvelor.doctor.ui.chat.activity.ReviewChatActivity;
import com.syvelor.doctor.ui.mypatient.DiseaseClassifyFragment;
import com.syvelor.doctor.ui.mypatient.PatientClassifyActivity;
import com.syvelor.doctor.ui.mypatient.PatientRecordActivity;
import com.syvelor.doctor.ui.mypatient.SearchPatientResultActivity;
import com.solrazo.app.doctor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Job 5: disease and label groups, expanding to patients, and group send. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyTest {

	@After
	public void settle() {
		TestBackend.settle();
	}

	/** A fresh doctor with p1 and p3 (高血压), p4 (哮喘); p1 labelled "随访". */
	private PatientClassifyActivity open() {
		// Three attention rows for the fresh doctor. The groups the tests expect from these
		// patients are 高血压 with two and 哮喘 with one.
		String doctor = Ui.freshDoctor("attentions", "p1", "2020-01-01 10:00:00", "attentions", "p3", "2020-01-01 10:00:00",
				"attentions", "p4", "2020-01-01 10:00:00");
		BackendServer s = TestBackend.start();
		// The label id is built from the doctor id, so each fresh doctor gets its own label, and
		// p1 is then tagged with it.
		s.store().add("labels", BackendServer.obj("label_id", "L" + doctor, "doctor_id", doctor, "label_name", "随访"));
		s.store().add("patient_labels", BackendServer.obj("doctor_id", doctor, "patient_id", "p1", "label_id", "L" + doctor,
				"label_name", "随访"));
		return Robolectric.buildActivity(PatientClassifyActivity.class).setup().get();
	}

	/** The list of the disease (true) or label (false) page. */
	private static ListView page(PatientClassifyActivity a, boolean disease) {
		// The pager holds both pages as children, and their order is not relied on.
		ViewGroup pager = (ViewGroup) a.findViewById(R.id.view_pager);
		for (int k = 0; k < pager.getChildCount(); k++) {
			ListView lv = (ListView) pager.getChildAt(k).findViewById(R.id.listview);
			// The disease page's adapter is a class nested in DiseaseClassifyFragment; any other
			// list counts as the label page.
			boolean isDisease = lv.getAdapter().getClass().getEnclosingClass() == DiseaseClassifyFragment.class;
			if (isDisease == disease) {
				return lv;
			}
		}
		// Reached only if no list in the pager has the wanted kind.
		throw new AssertionError("no page");
	}

	private static View row(ListView lv, int k) {
		return lv.getAdapter().getView(k, null, lv);
	}

	@Test
	public void groupsExpandToPatientsThatOpenTheRecord() {
		final PatientClassifyActivity a = open();
		final ListAdapter diseases = page(a, true).getAdapter();
		TestBackend.waitUntil(() -> diseases.getCount() == 2);
		assertEquals("高血压(2)", text(row(page(a, true), 0), R.id.title));
		assertEquals("哮喘(1)", text(row(page(a, true), 1), R.id.title));
		assertEquals(View.VISIBLE, a.findViewById(R.id.group).getVisibility());

		// Tapping a group expands it in place: its two patients join the adapter, giving four
		// rows, with the first patient at index 1.
		row(page(a, true), 0).performClick();
		TestBackend.waitUntil(() -> diseases.getCount() == 4);
		View child = row(page(a, true), 1);
		assertEquals("刘洋", text(child, R.id.name));
		assertEquals("男    45", text(child, R.id.info));
		child.performClick();
		Intent record = TestBackend.next(a, PatientRecordActivity.class);
		assertEquals("p1", record.getStringExtra("patient_id"));
		// The record is opened for p1 with page type 0.
		assertEquals(0, record.getIntExtra("pageType", -1));
		// A second tap on the group collapses it back to two rows.
		row(page(a, true), 0).performClick();
		assertEquals(2, diseases.getCount());

		// The top right button switches to the label page, which holds the one group.
		a.findViewById(R.id.top_btn_right_tv).performClick();
		final ListAdapter labels = page(a, false).getAdapter();
		TestBackend.waitUntil(() -> labels.getCount() == 1);
		assertEquals("随访(1)", text(row(page(a, false), 0), R.id.title));

		Ui.search(a.findViewById(R.id.searchView), "刘");
		Intent search = TestBackend.next(a, SearchPatientResultActivity.class);
		assertEquals("刘", search.getStringExtra("key"));
		// Search passes the typed key and page type 9.
		assertEquals(9, search.getIntExtra("patient.page.type.key", -1));
	}

	@Test
	public void groupSendChoosesGroupsAndOpensMassMessage() {
		final PatientClassifyActivity a = open();
		final ListAdapter diseases = page(a, true).getAdapter();
		TestBackend.waitUntil(() -> diseases.getCount() == 2);
		// Group mode relabels the button as cancel and shows the bottom bar with send.
		a.findViewById(R.id.group).performClick();
		assertEquals("取消群发", ((TextView) a.findViewById(R.id.group)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_layout).getVisibility());
		a.findViewById(R.id.btn_send).performClick();
		assertEquals("请勾选患者再发送", ShadowToast.getTextOfLatestToast());

		// Ticking the first group selects all of its patients, sent joined by '|' as p1|p3.
		row(page(a, true), 0).findViewById(R.id.check).performClick();
		a.findViewById(R.id.btn_send).performClick();
		Intent chat = TestBackend.next(a, ReviewChatActivity.class);
		assertEquals("p1|p3", ((MassPatientsInfo) chat.getSerializableExtra("MassPatientsInfo.key")).getPatient_ids());

		// on the label page a chosen patient row is sent
		a.findViewById(R.id.top_btn_right_tv).performClick();
		final ListAdapter labels = page(a, false).getAdapter();
		TestBackend.waitUntil(() -> labels.getCount() == 1);
		// The label group is expanded and its patient row, not the group, is tapped. A single
		// patient goes out under patient_id rather than as MassPatientsInfo.
		row(page(a, false), 0).performClick();
		TestBackend.waitUntil(() -> labels.getCount() == 2);
		row(page(a, false), 1).performClick();
		a.findViewById(R.id.btn_send).performClick();
		chat = TestBackend.next(a, ReviewChatActivity.class);
		assertEquals("p1", chat.getStringExtra("patient_id"));
	}

	@Test
	public void aGroupUntickedWhileClosedLeavesNoPatientTicked() {
		final PatientClassifyActivity a = open();
		final ListAdapter diseases = page(a, true).getAdapter();
		TestBackend.waitUntil(() -> diseases.getCount() == 2);
		a.findViewById(R.id.group).performClick();
		// The group is ticked while closed and then opened, so its patients appear under a ticked
		// group.
		row(page(a, true), 0).findViewById(R.id.check).performClick();
		row(page(a, true), 0).performClick();
		TestBackend.waitUntil(() -> diseases.getCount() == 4);
		row(page(a, true), 1); // its patients are drawn ticked under the ticked group
		row(page(a, true), 2);
		// Close, untick and reopen: unticking a closed group must untick its patients too, so send
		// finds nobody ticked and shows the toast.
		row(page(a, true), 0).performClick();
		row(page(a, true), 0).findViewById(R.id.check).performClick();
		row(page(a, true), 0).performClick();
		// The group is open again, so all four rows are back.
		assertEquals(4, diseases.getCount());
		a.findViewById(R.id.btn_send).performClick();
		assertEquals("请勾选患者再发送", ShadowToast.getTextOfLatestToast());
	}
}
