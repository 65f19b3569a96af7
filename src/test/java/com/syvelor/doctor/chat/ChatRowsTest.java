/*
 * Tests of chat rows and of ConsultChatActivity built straight from its intent extras. The Chats
 * fixture registers and logs in a doctor, copies a consult, and adds messages to the backend
 * store. The activity then loads them into a list behind a HeaderViewListAdapter. The tests wait
 * for the expected row count, then build row views through the adapter's getView with a throwaway
 * ListView parent and click inside them.
 */
package com.syvelor.doctor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.bean.ConsultChatList.ConsultChat;
import com.syvelor.doctor.ui.chat.activity.ConsultChatActivity;
import com.syvelor.doctor.ui.common.activity.ImagesActivity;
import com.syvelor.doctor.ui.consult.ConsultDetailActivity;
import com.syvelor.doctor.ui.consult.EndConsultActivity;
import com.syvelor.doctor.ui.view.ChatViewDoctorVoiceView;
import com.syvelor.doctor.utils.PreferencesUtils;
import com.solrazo.app.doctor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import backend.Store;

/** Chat rows (ui.view.Chat*) and the consult chat as an activity (ConsultChatActivity, run by its intent). */
@RunWith(RobolectricTestRunner.class)
public class ChatRowsTest {

	/**
	 * Settles the test backend after every test.
	 */
	@After
	public void settle() {
		TestBackend.settle();
	}

	/**
	 * Builds the intent from the consult id, a patient name and isJustCheck false, so the chat
	 * opens for replies.
	 */
	private static Intent consultChatIntent(String consultId) {
		Bundle b = new Bundle();
		b.putString("id", consultId);
		b.putString("patient_name", "刘洋");
		b.putBoolean("isJustCheck", false);
		return new Intent(AppContext.getContext(), ConsultChatActivity.class).putExtras(b);
	}

	/**
	 * The font size preference is set before the activity opens, so every row uses 20 sp. The rows
	 * are the patient text, a voice and a picture, which gives the count of 3.
	 */
	@Test
	public void voiceRowDownloadsAndPlaysImageRowOpensTheViewerTextUsesTheFontSize() {
		Chats.doctor();
		PreferencesUtils.putInt(AppContext.getContext(), "setting_font_size", 20);
		String id = Chats.consult("医生您好");
		// Four bytes are stored under the key the voice message's url ends with, so the download
		// returns exactly them.
		Chats.store.files.put("v1.mp3", new byte[] { (byte) 0xFF, (byte) 0xFB, 0x18, (byte) 0xC0 });
		Chats.message(id, "2", "1", "ask_voice", "http://cdn.example/v1.mp3");
		Chats.message(id, "1", "3", "ask_picture", "http://cdn.example/img/case1.png");
		ConsultChatActivity a = Robolectric.buildActivity(ConsultChatActivity.class, consultChatIntent(id)).setup().get();
		TestBackend.waitUntil(() -> Chats.rows(a).getCount() == 3);
		ListView list = new ListView(a);

		View text = Chats.rows(a).getView(0, null, list);
		// applyDimension converts the 20 sp preference into the pixel size that getTextSize
		// returns.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, a.getResources().getDisplayMetrics());
		assertEquals(px, ((TextView) text.findViewById(R.id.content)).getTextSize(), 0.01);

		View voice = Chats.rows(a).getView(1, null, list);
		voice.findViewById(R.id.content).performClick();
		// Clicking the voice marks row 1 as the voice being played.
		assertEquals(1, AppContext.getContext().getCurrentPlayVoiceIndex());
		// After the download, the row's ask_voice changes from the url to a local path ending in
		// /syvelor/voice/v1.mp3. The file there holds the four served bytes.
		TestBackend.waitUntil(() -> ((ConsultChat) Chats.row(a, 1)).getAsk_voice().endsWith("/syvelor/voice/v1.mp3"));
		assertTrue(new java.io.File(Chats.row(a, 1).getAsk_voice()).length() == 4);

		View image = Chats.rows(a).getView(2, null, list);
		image.findViewById(R.id.photo).performClick();
		// Clicking the picture opens the image viewer.
		TestBackend.next(a, ImagesActivity.class);
	}

	/**
	 * Starts playing v1, then clicks v2, whose download begins, and clicks v1 again before v2
	 * lands. When v2's download completes, the player started for the second v1 play must be
	 * released.
	 */
	@Test
	public void aVoiceDownloadedLateReleasesTheVoiceStartedSince() throws Exception {
		Chats.doctor();
		String id = Chats.consult("医生您好");
		byte[] mp3 = { (byte) 0xFF, (byte) 0xFB, 0x18, (byte) 0xC0 };
		Chats.store.files.put("v1.mp3", mp3);
		Chats.store.files.put("v2.mp3", mp3);
		Chats.message(id, "2", "1", "ask_voice", "http://cdn.example/v1.mp3");
		Chats.message(id, "2", "1", "ask_voice", "http://cdn.example/v2.mp3");
		ConsultChatActivity a = Robolectric.buildActivity(ConsultChatActivity.class, consultChatIntent(id)).setup().get();
		TestBackend.waitUntil(() -> Chats.rows(a).getCount() == 3);
		ListView list = new ListView(a);
		String v1 = android.os.Environment.getExternalStorageDirectory() + "/syvelor/voice/v1.mp3";
		// Registers a 3000 ms clip for v1's local path, so ShadowMediaPlayer can prepare and start
		// it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(v1), new ShadowMediaPlayer.MediaInfo(3000, 0));
		Chats.rows(a).getView(1, null, list).findViewById(R.id.content).performClick();
		TestBackend.waitUntil(() -> player() != null && shadowOf(player()).getState() == ShadowMediaPlayer.State.STARTED);
		// v2 starts downloading; before it lands, v1, now on disk, is played again
		Chats.rows(a).getView(2, null, list).findViewById(R.id.content).performClick();
		Chats.rows(a).getView(1, null, list).findViewById(R.id.content).performClick();
		// Polls on the wall clock with a 10 s deadline, without running the main looper, until the
		// current player is PREPARED from the second v1 click.
		long end = System.currentTimeMillis() + 10000;
		while (player() == null || shadowOf(player()).getState() != ShadowMediaPlayer.State.PREPARED) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
		// Once v2's download has replaced the player, the player from the second v1 play must be
		// in END, meaning it was released.
		MediaPlayer playing = player();
		TestBackend.waitUntil(() -> player() != playing);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
	}

	/**
	 * Reads the voice view's static mMediaPlayer by reflection. Being static, it is one player
	 * shared by every voice row.
	 */
	private static MediaPlayer player() {
		return ReflectionHelpers.getStaticField(ChatViewDoctorVoiceView.class, "mMediaPlayer");
	}

	/**
	 * Covers sending a reply, opening the detail screen, and ending the consult.
	 */
	@Test
	public void consultChatActivityRepliesOpensTheDetailAndEnds() {
		Chats.doctor();
		String id = Chats.consult("医生您好");
		ConsultChatActivity a = Robolectric.buildActivity(ConsultChatActivity.class, consultChatIntent(id)).setup().get();
		TestBackend.waitUntil(() -> Chats.rows(a).getCount() == 1);
		((EditText) a.findViewById(R.id.content_et)).setText("请按时服药");
		a.findViewById(R.id.send_btn).performClick();
		// settled waits for two rows with every send state at SEND_SUCCESS, so the reply has gone
		// through.
		TestBackend.waitUntil(() -> Chats.settled(a, 2));
		assertEquals("请按时服药", Chats.row(a, 1).getAsk_content());

		a.findViewById(R.id.right_button).performClick();
		Intent detail = TestBackend.next(a, ConsultDetailActivity.class);
		assertEquals(id, detail.getExtras().getString("id"));

		// The more button opens the panel that holds the end button. The end is confirmed in a
		// dialog and stored as end_status "1".
		a.findViewById(R.id.more_btn).performClick();
		a.findViewById(R.id.btn_end).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.ok).performClick();
		TestBackend.waitUntil(() -> a.isFinishing());
		assertEquals("已结束咨询", ShadowToast.getTextOfLatestToast());
		assertEquals("1", Store.s(Chats.store.find("consults", "id", id), "end_status"));
	}

	/**
	 * Row 1 is a text from content type 4 with its images hidden. Reusing that same view for row
	 * 2, a picture, must return the same view with the images shown, so a recycled view does not
	 * keep the previous row's state.
	 */
	@Test
	public void imageAndTextRowReusedForAPictureShowsIt() {
		Chats.doctor();
		String id = Chats.consult("医生您好");
		Chats.message(id, "1", "4", "ask_content", "化验单见下");
		Chats.message(id, "1", "4", "ask_picture", "http://cdn.example/img/case1.png");
		ConsultChatActivity a = Robolectric.buildActivity(ConsultChatActivity.class, consultChatIntent(id)).setup().get();
		TestBackend.waitUntil(() -> Chats.rows(a).getCount() == 3);
		ListView list = new ListView(a);
		View row = Chats.rows(a).getView(1, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.images).getVisibility());
		assertTrue(row == Chats.rows(a).getView(2, row, list));
		assertEquals(View.VISIBLE, row.findViewById(R.id.images).getVisibility());
	}

	/**
	 * The seventy-percent-off choice must be stored as a deposit_rate of "0.3" once the confirm
	 * dialog's ok is clicked. The screen then finishes with RESULT_OK.
	 */
	@Test
	public void endConsultScreenEndsWithTheChosenFeeRate() {
		Chats.doctor();
		String id = Chats.consult("医生您好");
		Bundle b = new Bundle();
		b.putString("id", id);
		b.putString("consult_type", "1");
		Intent intent = new Intent(AppContext.getContext(), EndConsultActivity.class).putExtras(b);
		EndConsultActivity e = Robolectric.buildActivity(EndConsultActivity.class, intent).setup().get();
		e.findViewById(R.id.seventy_percent_off).performClick();
		e.findViewById(R.id.ensure).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		TestBackend.waitUntil(() -> e.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		assertEquals("0.3", Store.s(Chats.store.find("consults", "id", id), "deposit_rate"));
	}
}
