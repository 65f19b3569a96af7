/*
 * Robolectric tests drive the follow-up chat screen and the mass-message screen against
 * TestBackend, checking both the rows shown and the rows written to its store. Each test sets up
 * the doctor with Chats.doctor() and builds its launch intent by letting SkipActivity start the
 * screen from a host activity, then capturing that intent with TestBackend.next. type fills
 * content_et and clicks send, and visitMessages reads back what reached the store for one patient.
 * JUnit runs settle after every test.
 */
package com.syvelor.doctor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.bean.MassPatientsInfo;
import com.syvelor.doctor.bean.NoticeList;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.ui.chat.activity.ReviewChatActivity;
import com.syvelor.doctor.ui.chat.fragment.visit.VisitActivity;
import com.solrazo.app.doctor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.Store;

/** Follow-up chats (VisitActivity) and mass messages (ReviewChatActivity), against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class VisitChatTest {

	@After
	public void settle() {
		TestBackend.settle();
	}

	/**
	 * Builds the launch intent the app's own way rather than by hand: go2VisitChat starts
	 * VisitActivity from the host, and TestBackend.next takes the intent it started, so the test
	 * screen gets the same extras the app would pass.
	 */
	private static Intent visitIntent(String patientId, String name) {
		Activity host = Chats.host();
		SkipActivity.go2VisitChat(host, "", patientId, name);
		return TestBackend.next(host, VisitActivity.class);
	}

	private static void type(Activity a, String text) {
		((EditText) a.findViewById(R.id.content_et)).setText(text);
		a.findViewById(R.id.send_btn).performClick();
	}

	private static List<Map<String, Object>> visitMessages(String patientId) {
		// The loop returns on its first match, so only the first visit found for this doctor and
		// patient is read. With no visit, an empty list comes back rather than null, so a caller's
		// get(0) fails with an index error.
		for (Map<String, Object> v : Chats.store.where("visits", "doctor_id", Chats.doctorId, "patient_id", patientId)) {
			return Chats.store.where("visit_messages", "visit_id", Store.s(v, "visit_id"));
		}
		return new ArrayList<Map<String, Object>>();
	}

	@Test
	public void followUpChatSendsThenEnds() {
		Chats.doctor();
		VisitActivity a = Robolectric.buildActivity(VisitActivity.class, visitIntent("p1", "刘洋")).setup().get();
		TestBackend.waitUntil(() -> Chats.rows(a) != null && "".equals(((EditText) a.findViewById(R.id.content_et)).getText().toString()));
		type(a, "最近血压如何？");
		TestBackend.waitUntil(() -> Chats.settled(a, 1));
		assertEquals(3, Chats.row(a, 0).getItemViewType());
		assertEquals("最近血压如何？", Store.s(visitMessages("p1").get(0), "ask_content"));
		// the follow-up the reply opened is the one that ends
		a.findViewById(R.id.more_btn).performClick();
		a.findViewById(R.id.btn_end).performClick();
		TestBackend.waitUntil(() -> a.isFinishing());
		assertEquals("回访已结束", ShadowToast.getTextOfLatestToast());
		// Ending is also checked in the store: the doctor's first visit row must now carry
		// visit_status "2", not just the toast and the finishing screen.
		assertEquals("2", Store.s(Chats.store.where("visits", "doctor_id", Chats.doctorId).get(0), "visit_status"));
	}

	@Test
	public void recordTabShowsThePatientAndTheLabelsSetThere() {
		Chats.doctor();
		VisitActivity a = Robolectric.buildActivity(VisitActivity.class, visitIntent("p1", "刘洋")).setup().get();
		a.findViewById(R.id.btn_right).performClick();
		TestBackend.waitUntil(() -> "刘洋".equals(((TextView) a.findViewById(R.id.name)).getText().toString()));
		a.findViewById(R.id.llyt_label).performClick();
		Intent label = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(label, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("labels", new ArrayList<String>(Arrays.asList("老病人"))));
		assertEquals("老病人   ", ((TextView) a.findViewById(R.id.txt_label)).getText().toString());
	}

	@Test
	public void reopenedForAnotherPatientShowsThatPatient() {
		Chats.doctor();
		ActivityController<VisitActivity> c = Robolectric.buildActivity(VisitActivity.class, visitIntent("p1", "刘洋")).setup();
		// A new intent for another patient does not refresh the screen in place. The activity
		// finishes and starts itself again, so the test checks that the relaunch intent carries
		// p2.
		c.newIntent(visitIntent("p2", "王芳"));
		assertTrue(c.get().isFinishing());
		Intent relaunch = shadowOf(c.get()).getNextStartedActivity();
		assertEquals("p2", relaunch.getExtras().getString("patient_id"));
	}

	@Test
	public void massMessageSendsNoticesThenTextToEveryChosenPatient() throws Exception {
		Chats.doctor();
		// Patient ids and names are joined with "|", so this mass message goes to p1 and p2.
		ReviewChatActivity a = massChat("5", "p1|p2", "刘洋|王芳", true);
		assertEquals(8, Chats.row(a, 0).getItemViewType());
		TestBackend.waitUntil(() -> Chats.settled(a, 2));
		assertEquals("门诊时间调整", Chats.row(a, 1).getAsk_content());
		type(a, "大家注意按时复诊");
		TestBackend.waitUntil(() -> Chats.settled(a, 3));
		// Each chosen patient gets exactly two stored messages in send order. The first is the
		// notice, whose content_type "5" matches the type given to massChat, and the second is the
		// typed text.
		for (String p : new String[] { "p1", "p2" }) {
			List<Map<String, Object>> got = visitMessages(p);
			assertEquals(2, got.size());
			assertEquals("5", Store.s(got.get(0), "content_type"));
			assertEquals("大家注意按时复诊", Store.s(got.get(1), "ask_content"));
		}
	}

	@Test
	public void noticeSentFirstToOnePatientOpensTheVisitThatThenEnds() throws Exception {
		Chats.doctor();
		// A single patient with an empty names string; the notice is still sent first.
		ReviewChatActivity a = massChat("5", "p1", "", true);
		TestBackend.waitUntil(() -> Chats.settled(a, 2));
		// the visit the notice opened is the one that ends
		a.findViewById(R.id.more_btn).performClick();
		a.findViewById(R.id.btn_end).performClick();
		TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("回访已结束", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertEquals("2", Store.s(Chats.store.where("visits", "doctor_id", Chats.doctorId).get(0), "visit_status"));
	}

	/** The mass-message screen as the app opens it, to the given patients, with the notice b1 when asked. */
	private static ReviewChatActivity massChat(String type, String ids, String names, boolean notice) throws Exception {
		MassPatientsInfo mass = new MassPatientsInfo();
		mass.setType(type);
		mass.setPatient_ids(ids);
		mass.setPatient_names(names);
		ArrayList<NoticeList.Notice> notices = notice ? NoticeList.parse("{status:'00',list:[{billboard_id:'b1',"
				+ "billboard_title:'门诊时间调整',link_url:'http://web.example/cn_activity/notice?billboard_id=b1'}]}").getList() : null;
		Activity host = Chats.host();
		SkipActivity.go2ReviewChatToMass(host, mass, notices);
		return Robolectric.buildActivity(ReviewChatActivity.class, TestBackend.next(host, ReviewChatActivity.class)).setup().get();
	}

	private static void back(Activity a) {
		// Back is sent as a full press, down then up, so handling that acts on either event is
		// reached.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backOnTheMassScreenFirstClosesTheMorePanel() throws Exception {
		Chats.doctor();
		// Type "7" with no notice, since only the more panel matters here.
		ReviewChatActivity a = massChat("7", "p1|p2", "", false);
		a.findViewById(R.id.more_btn).performClick();
		// The first back must only close the open panel, leaving llyt_more GONE and the activity
		// running.
		back(a);
		assertEquals(View.GONE, a.findViewById(R.id.llyt_more).getVisibility());
		assertTrue(!a.isFinishing());
		// Two clicks open the panel and close it again, so nothing is open and the next back
		// finishes the screen.
		a.findViewById(R.id.more_btn).performClick();
		a.findViewById(R.id.more_btn).performClick();
		back(a);
		assertTrue(a.isFinishing());
	}
}
