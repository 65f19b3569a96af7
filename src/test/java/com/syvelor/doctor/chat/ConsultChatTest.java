/*
 * Tests of the consult screen opened the way the consult list opens it:
 * SkipActivity.go2ConsultChat is called from a plain host activity, and ConsultActivity is built
 * from the intent it started. Each test gets a fresh doctor and consult through Chats. It compares
 * the list rows with the messages stored in the backend for the consult. The tests wait on row
 * counts and send states with TestBackend.waitUntil, and step the main looper by hand where the
 * countdown or the order of replies matters.
 */
package com.syvelor.doctor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.bean.ChatNewMessage.SendState;
import com.syvelor.doctor.bean.ConsultChatList.ConsultChat;
import com.syvelor.doctor.bean.JsParameter;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.ui.chat.activity.SendNoticeActivity;
import com.syvelor.doctor.ui.chat.fragment.consult.ConsultActivity;
import com.syvelor.doctor.ui.chat.fragment.visit.VisitActivity;
import com.syvelor.doctor.widget.ChatInputBox;
import com.solrazo.app.doctor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.Store;

/** The consult screen as the consult list opens it, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ConsultChatTest {

	/**
	 * Settles the test backend after every test.
	 */
	@After
	public void settle() {
		TestBackend.settle();
	}

	/**
	 * Set by openNew and read by open and stored, so reopening the screen and checking the store
	 * use the same consult.
	 */
	private String consultId;

	/**
	 * The host starts the chat, and TestBackend.next takes the intent for ConsultActivity. The
	 * method returns once at least one row has loaded.
	 */
	private ConsultActivity open(boolean justCheck) {
		Activity host = Chats.host();
		SkipActivity.go2ConsultChat(host, consultId, "刘洋", justCheck, false);
		ConsultActivity a = Robolectric.buildActivity(ConsultActivity.class, TestBackend.next(host, ConsultActivity.class)).setup().get();
		TestBackend.waitUntil(() -> Chats.rows(a).getCount() > 0);
		return a;
	}

	/**
	 * Creates a fresh doctor and consult and opens its chat for replying.
	 */
	private ConsultActivity openNew() {
		Chats.doctor();
		consultId = Chats.consult("医生您好");
		return open(false);
	}

	/**
	 * Returns "" when the title remark is hidden, so a hidden line and an empty one compare the
	 * same.
	 */
	private static String remark(Activity a) {
		TextView t = (TextView) a.findViewById(R.id.txt_title_remark);
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	/**
	 * Fills the text input and presses send.
	 */
	private static void type(Activity a, String text) {
		((EditText) a.findViewById(R.id.content_et)).setText(text);
		a.findViewById(R.id.send_btn).performClick();
	}

	/**
	 * The consult's messages in the backend store, in the order they were added; index 0 is the
	 * patient's first message.
	 */
	private List<Map<String, Object>> stored() {
		return Chats.store.where("consult_messages", "consulting_id", consultId);
	}

	/**
	 * The first row is the patient's text with item view type 0, and the two tabs carry the chat
	 * and detail titles.
	 */
	@Test
	public void consultScreenShowsHistoryTabsAndCountdown() {
		ConsultActivity a = openNew();
		assertEquals("医生您好", Chats.row(a, 0).getAsk_content());
		assertEquals(0, Chats.row(a, 0).getItemViewType());
		assertEquals(a.getString(R.string.title_consult_dialog), ((TextView) a.findViewById(R.id.btn_left)).getText().toString());
		assertEquals(a.getString(R.string.title_consult_detail), ((TextView) a.findViewById(R.id.btn_right)).getText().toString());
		// Two seconds of main-looper time let the countdown line show in the title remark.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(remark(a), remark(a).startsWith("咨询时限"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.input_box).getVisibility());
		// opened just to check (as from a patient record): no input box, so no reply and no end button
		assertEquals(View.GONE, open(true).findViewById(R.id.input_box).getVisibility());
	}

	/**
	 * Covers a reply replacing its sending row and ending the countdown line.
	 */
	@Test
	public void textReplyReplacesItsSendingRowAndEndsTheCountdownLine() {
		ConsultActivity a = openNew();
		// Input made only of spaces is refused with a toast and sends nothing.
		type(a, "  ");
		assertEquals("请输入内容后再回复", ShadowToast.getTextOfLatestToast());
		type(a, "请按时服药");
		TestBackend.waitUntil(() -> Chats.settled(a, 2));
		ConsultChat mine = (ConsultChat) Chats.last(a);
		assertEquals("请按时服药", mine.getAsk_content());
		// The doctor's own text row has view type 3, and the reply is stored as the consult's
		// second message.
		assertEquals(3, mine.getItemViewType());
		assertEquals("请按时服药", Store.s(stored().get(1), "ask_content"));
		// The sent row's bottom line is empty, and the input is cleared after sending.
		assertEquals("", TestBackend.text(Chats.rows(a).getView(1, null, TestBackend.pullList(a)), R.id.bottom));
		assertEquals("", ((EditText) a.findViewById(R.id.content_et)).getText().toString());
		// the reply ends the countdown line: no later tick brings it back
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("", remark(a));
	}

	/**
	 * Covers two replies sent quickly one after the other.
	 */
	@Test
	public void twoQuickRepliesEachLandOnTheirOwnRow() throws Exception {
		ConsultActivity a = openNew();
		// Runs everything queued first, so the history load is done before the first reply.
		shadowOf(Looper.getMainLooper()).idle();
		type(a, "第一条");
		// let only the first reply's start land, then send the second before its answer is handled
		long end = System.currentTimeMillis() + 10000;
		while (Chats.rows(a).getCount() < 2 && System.currentTimeMillis() < end) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(5);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		type(a, "第二条");
		TestBackend.waitUntil(() -> Chats.settled(a, 3));
		// Each reply must end on its own row, in the order sent.
		assertEquals("第一条", Chats.row(a, 1).getAsk_content());
		assertEquals("第二条", Chats.row(a, 2).getAsk_content());
	}

	/**
	 * Marks the consult ended directly in the store behind the open screen. The reply's row must
	 * then show SEND_FAIL, and only the patient's first message stays stored.
	 */
	@Test
	public void failedReplyMarksItsRow() {
		ConsultActivity a = openNew();
		Chats.store.find("consults", "id", consultId).put("end_status", "1");
		type(a, "还在吗");
		TestBackend.waitUntil(() -> Chats.rows(a).getCount() == 2 && Chats.last(a).getSendState() == SendState.SEND_FAIL);
		assertEquals(1, stored().size());
	}

	/**
	 * Covers a voice reply from recording to the stored message.
	 */
	@Test
	public void voiceReplyIsRecordedUploadedAndSent() throws Exception {
		ConsultActivity a = openNew();
		a.findViewById(R.id.set_mode_voice_btn).performClick();
		a.findViewById(R.id.send_btn).performClick();
		// Sending in voice mode before any recording gives the no-recording toast.
		assertEquals("没有录音文件,请先录音", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.record_btn).performClick();
		// The real sleep covers the box's wall-clock measure, and the looper idle runs the ticks
		// posted during the recording.
		Thread.sleep(3100); // the box measures the recording on the wall clock
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		a.findViewById(R.id.record_btn).performClick();
		ChatInputBox box = (ChatInputBox) a.findViewById(R.id.input_box);
		// The recorded length in whole seconds must be at least 3. The same string is later
		// expected as the stored message's remark.
		String seconds = String.valueOf(box.getRecordVoiceLength());
		assertTrue(seconds, box.getRecordVoiceLength() >= 3);
		assertEquals(View.VISIBLE, a.findViewById(R.id.play_audio_layout).getVisibility());
		String file = box.getRecordVoicePath();
		assertTrue(new File(file).length() > 0);
		// Registers the recorded file with ShadowMediaPlayer so the play-back click can prepare
		// it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(3000, 0));
		a.findViewById(R.id.play_audio_layout).performClick();
		a.findViewById(R.id.send_btn).performClick();
		TestBackend.waitUntil(() -> Chats.settled(a, 2));
		ConsultChat voice = (ConsultChat) Chats.last(a);
		// The sent voice row has view type 4 and is stored with content_type "1".
		assertEquals(4, voice.getItemViewType());
		Map<String, Object> m = stored().get(1);
		assertEquals("1", Store.s(m, "content_type"));
		assertEquals(seconds, Store.s(m, "remark"));
		// The stored url, without the fixed prefix, must be the key of a non-empty .mp3 the upload
		// put in the store.
		String key = Store.s(m, "ask_voice").substring("http://cdn.example/".length());
		assertTrue(key, key.endsWith(".mp3") && Chats.store.files.get(key).length > 0);
	}

	/**
	 * Covers a clip and a reload arriving while a voice is sending.
	 */
	@Test
	public void aClipRecordedAndAReloadWhileAVoiceSendsLeaveTheClipAndNoStrayRow() throws Exception {
		ConsultActivity a = openNew();
		a.findViewById(R.id.set_mode_voice_btn).performClick();
		ChatInputBox box = (ChatInputBox) a.findViewById(R.id.input_box);
		// The first clip is recorded and sent. While it uploads, a second clip is recorded and a
		// push for this consult is broadcast to reload the chat.
		record(a);
		a.findViewById(R.id.send_btn).performClick();
		// while it uploads: a new clip, and a patient push that reloads the chat
		record(a);
		String clip = box.getRecordVoicePath();
		a.sendBroadcast(new Intent("new.message.action").putExtra("new.message.type", "0")
				.putExtra("new.message.extra", "{consult_id:'" + consultId + "',msg_type:'4'}"));
		// Waits until the first voice is stored, then settles the backend before checking the
		// screen.
		TestBackend.waitUntil(() -> stored().size() == 2);
		TestBackend.settle();
		// After all this, the list must pass settled for one row. The second clip's path and the
		// send button must still be there, so the reload did not drop the unsent clip.
		assertTrue(Chats.settled(a, 1));
		assertEquals(clip, box.getRecordVoicePath());
		assertEquals(View.VISIBLE, a.findViewById(R.id.send_btn).getVisibility());
	}

	/** Holds the record button for 1.1 s of wall clock, the box's measure, without running the main looper. */
	private static void record(Activity a) throws InterruptedException {
		a.findViewById(R.id.record_btn).performClick();
		Thread.sleep(1100);
		a.findViewById(R.id.record_btn).performClick();
	}

	/**
	 * Covers sending a photo picked from the gallery.
	 */
	@Test
	public void photoFromTheGalleryIsUploadedAndSent() throws Exception {
		ConsultActivity a = openNew();
		a.findViewById(R.id.more_btn).performClick();
		GridView grid = (GridView) a.findViewById(R.id.gridView);
		// populateItems creates the grid's child views under Robolectric, so child 0, the gallery
		// entry, can be clicked.
		shadowOf(grid).populateItems();
		grid.getChildAt(0).findViewById(R.id.txt_chat_more_content).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		File f = new File(a.getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(f);
		out.write(Store.png("#336699"));
		out.close();
		// Returns the written PNG file as the gallery result. The screen must upload it under
		// "photo.png" and send a view type 6 row whose stored ask_picture is the fixed prefix plus
		// that name.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		TestBackend.waitUntil(() -> Chats.settled(a, 2));
		assertEquals(6, Chats.last(a).getItemViewType());
		assertEquals("http://cdn.example/photo.png", Store.s(stored().get(1), "ask_picture"));
		assertTrue(Chats.store.files.containsKey("photo.png"));
	}

	/**
	 * Covers sending a notice and articles, one row each.
	 */
	@Test
	public void noticesAndArticlesGoOutOneRowEach() {
		ConsultActivity a = openNew();
		// The notice is added to the store before the more panel opens, so the notice picker has
		// one entry to list.
		Chats.store.add("billboards", new java.util.LinkedHashMap<String, Object>(Map.of("billboard_id", "bx", "doctor_id",
				Chats.doctorId, "billboard_title", "停诊通知", "billboard_content", "周五停诊", "create_date", Store.now(),
				"link_url", "http://web.example/cn_activity/notice?billboard_id=bx")));
		a.findViewById(R.id.more_btn).performClick();
		GridView grid = (GridView) a.findViewById(R.id.gridView);
		shadowOf(grid).populateItems();
		grid.getChildAt(3).findViewById(R.id.txt_chat_more_content).performClick();
		Intent pickNotice = shadowOf(a).getNextStartedActivityForResult().intent;
		SendNoticeActivity s = Robolectric.buildActivity(SendNoticeActivity.class, pickNotice).setup().get();
		// Sending with no notice selected gives the empty-selection toast.
		s.findViewById(R.id.btn_send).performClick();
		assertEquals(a.getString(R.string.chat_rmore_send_notice_null), ShadowToast.getTextOfLatestToast());
		TestBackend.waitUntil(() -> Chats.rows(s).getCount() == 1);
		// Selects the first notice, then hands the picker's result intent back to the chat by
		// hand.
		s.onItemClick(null, null, 0, 0);
		s.findViewById(R.id.btn_send).performClick();
		shadowOf(a).receiveResult(pickNotice, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		TestBackend.waitUntil(() -> Chats.settled(a, 2));
		assertEquals("停诊通知", Chats.last(a).getAsk_content());
		// The notice row shows the notice title and has view type 7.
		assertEquals(7, Chats.last(a).getItemViewType());

		List<JsParameter> articles = new ArrayList<JsParameter>(Arrays.asList(new Gson().fromJson(
				"[{title:'控压饮食',url:'http://web.example/a1'},{title:'运动建议',url:'http://web.example/a2'}]", JsParameter[].class)));
		// Calls onActivityResult directly with request code 1006 and the list under
		// "JsParameter.key". Each of the two articles must become its own row in list order,
		// stored with content_type "7".
		a.onActivityResult(1006, Activity.RESULT_OK, new Intent().putExtra("JsParameter.key", (java.io.Serializable) articles));
		TestBackend.waitUntil(() -> Chats.settled(a, 4));
		assertEquals("控压饮食", Chats.row(a, 2).getAsk_content());
		assertEquals("运动建议", Chats.row(a, 3).getAsk_content());
		assertEquals("7", Store.s(stored().get(3), "content_type"));
	}

	/**
	 * Covers the detail tab showing the patient and updating labels.
	 */
	@Test
	public void detailTabShowsThePatientAndNewLabels() {
		ConsultActivity a = openNew();
		a.findViewById(R.id.btn_right).performClick();
		// The detail tab loads the patient asynchronously, so the test waits for the name to
		// appear.
		TestBackend.waitUntil(() -> "刘洋".equals(((TextView) a.findViewById(R.id.name)).getText().toString()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.disease_layout).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.main_drugs_layout).getVisibility());
		a.findViewById(R.id.llyt_label).performClick();
		// The label picker is started for a result with the consult's patient, p1.
		Intent label = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("p1", label.getExtras().getString("patient_id"));
		shadowOf(a).receiveResult(label, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("labels", new ArrayList<String>(Arrays.asList("复诊", "重点"))));
		// The returned labels are shown in order, each followed by three spaces.
		assertEquals("复诊   重点   ", ((TextView) a.findViewById(R.id.txt_label)).getText().toString());
	}

	/**
	 * Covers ending a consult and then opening a follow-up with the patient.
	 */
	@Test
	public void endedConsultThenOpensAFollowUpWithThePatient() {
		ConsultActivity a = openNew();
		a.findViewById(R.id.more_btn).performClick();
		a.findViewById(R.id.btn_end).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.ok).performClick();
		TestBackend.waitUntil(() -> a.isFinishing());
		assertEquals("已结束咨询", ShadowToast.getTextOfLatestToast());
		assertEquals("1", Store.s(Chats.store.find("consults", "id", consultId), "end_status"));

		// Reopening the ended consult shows the ended remark, hides the input box, and adds an
		// ended row at position 1.
		ConsultActivity again = open(false);
		TestBackend.waitUntil(() -> "咨询已结束".equals(remark(again)));
		assertEquals(View.GONE, again.findViewById(R.id.input_box).getVisibility());
		assertEquals("咨询已结束", TestBackend.text(Chats.rows(again).getView(1, null, TestBackend.pullList(again)), R.id.content));
		// The visit button opens VisitActivity for the same patient, p1.
		again.findViewById(R.id.btn_visit).performClick();
		Intent visit = TestBackend.next(again, VisitActivity.class);
		assertEquals("p1", visit.getExtras().getString("patient_id"));
	}

	/**
	 * Stores a new patient message first. A push for another consult is broadcast and run, then a
	 * push for this one. The new message must then appear as the second row.
	 */
	@Test
	public void patientPushReloadsTheOpenChatOnly() {
		ConsultActivity a = openNew();
		Chats.message(consultId, "1", "2", "ask_content", "我量了血压 150");
		Intent push = new Intent("new.message.action").putExtra("new.message.type", "0");
		a.sendBroadcast(new Intent(push).putExtra("new.message.extra", "{consult_id:'other',msg_type:'4'}"));
		shadowOf(Looper.getMainLooper()).idle();
		a.sendBroadcast(new Intent(push).putExtra("new.message.extra", "{consult_id:'" + consultId + "',msg_type:'4'}"));
		TestBackend.waitUntil(() -> Chats.rows(a).getCount() == 2);
		assertEquals("我量了血压 150", Chats.last(a).getAsk_content());
	}
}
