/*
 * Drives the medical-circle chat screens under Robolectric against the test backend and the chat
 * service. It covers the conversation list, sending text, pictures, voice, cases and patients,
 * resending a failed message, and the phone contact list. Each chat test first logs in through
 * loginChat, which must finish before any chat screen opens, because the helpers read the
 * logged-in id. Several tests switch accounts partway through to check what the other side
 * receives. Screens are reached by tapping views and then opening the intent that the tap started,
 * and rows are rebuilt from the adapter each time they are read.
 */
package com.syvelor.doctor.circle;

import static com.syvelor.doctor.TestBackend.next;
import static com.syvelor.doctor.TestBackend.open;
import static com.syvelor.doctor.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.bean.HomeResult;
import com.syvelor.doctor.bean.ImageResult;
import com.syvelor.doctor.bean.User;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.circle.AddCaseInfoActivity;
import com.syvelor.doctor.ui.circle.CaseInfoActivity;
import com.syvelor.doctor.ui.circle.ChoosePatientActivity;
import com.syvelor.doctor.ui.circle.ContactListActivity;
import com.syvelor.doctor.ui.circle.DoctorInfoActivity;
import com.syvelor.doctor.ui.circle.MedicalCircleActivity;
import com.syvelor.doctor.ui.common.activity.ImagesActivity;
import com.syvelor.doctor.ui.consult.ConsultDetailActivity;
import com.syvelor.doctor.ui.ease.EaseChatActivity;
import com.syvelor.doctor.utils.UserUtil;
import com.solrazo.app.doctor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

/** Chatting with colleagues in the medical circle: conversations, chat, voice, cases, patients, contacts. */
@RunWith(RobolectricTestRunner.class)
public class ColleagueChatTest {

	/**
	 * Every test in this class ends with TestBackend.settle, so whatever the shared backend holds
	 * for one test is settled before the next test starts.
	 */
	@After
	public void settle() {
		TestBackend.settle();
	}

	/** Logs the doctor in as the home page does: server session, /common/init profile, then the chat service. */
	private static String loginChat(String phone) throws Exception {
		// The order is fixed. The server login yields the signature pair that the init request
		// needs. Saving the init answer stores the ids that UserUtil hands back. Only after that
		// can the chat login use the stored id.
		User u = TestBackend.login(phone);
		UserUtil.saveUserInfo(HomeResult.parse_2(TestBackend.post(URLs.URL_GET_COMMON_INIT, "msg_signature",
				u.getMsg_signature(), "msg_encrypt", u.getMsg_encrypt())));
		UserUtil.loginHX(UserUtil.getSyveLorId());
		// The chat login completes asynchronously, so this polls the app flag rather than
		// returning at once. The returned id is the one chat intents carry as "user_id", which is
		// why the colleague test can compare it with the id in the profile's intent.
		TestBackend.waitUntil(() -> AppContext.getContext().isLoginHuanXin);
		return UserUtil.getSyveLorId();
	}

	/** The chat as a conversation row or a profile opens it. */
	private static Intent chatIntent(String userId, String name) {
		// Builds the three extras the chat screen reads. The photo address is derived from the id,
		// so each peer gets its own address.
		return new Intent(AppContext.getContext(), EaseChatActivity.class).putExtra("user_id", userId)
				.putExtra("user_name", name).putExtra("user_photo", "http://cdn.example/img/" + userId + ".png");
	}

	private static EaseChatActivity chatWith(String userId, String name) {
		return open(EaseChatActivity.class, chatIntent(userId, name));
	}

	/** Opens the chat, sends the text and leaves the chat. */
	private static void sendAndLeave(String userId, String name, String text) throws InterruptedException {
		// Uses a controller rather than open so the chat can be run through pause, stop and
		// destroy, leaving a stored conversation with no chat screen still running.
		ActivityController<EaseChatActivity> chat = Robolectric.buildActivity(EaseChatActivity.class,
				chatIntent(userId, name)).setup();
		send(chat.get(), text);
		chat.pause().stop().destroy();
	}

	/**
	 * Filling the box and tapping send follows the user's path, so a box holding only spaces is
	 * refused here as well. The short sleep matters to the conversation list's newest-first order,
	 * which the first test checks.
	 */
	private static void send(EaseChatActivity chat, String text) throws InterruptedException {
		((EditText) chat.findViewById(R.id.et_content)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
		Thread.sleep(5); // later messages get later times
	}

	/**
	 * getView with a null convert view builds a fresh row from the adapter's current data. Callers
	 * therefore fetch a row again after any change instead of keeping an old one.
	 */
	private static View row(Activity a, int listId, int position) {
		ListView lv = (ListView) a.findViewById(listId);
		return lv.getAdapter().getView(position, null, lv);
	}

	/**
	 * Takes the newest message row at count minus one. The list must hold at least one message, or
	 * the position becomes -1.
	 */
	private static View lastRow(EaseChatActivity chat) {
		ListAdapter ad = ((ListView) chat.findViewById(R.id.chat_list_lv)).getAdapter();
		return row(chat, R.id.chat_list_lv, ad.getCount() - 1);
	}

	/** Taps the more panel's item k (circle: 0 pictures, 1 camera, 2 case, 3 patients); returns the started intent. */
	private static Intent more(EaseChatActivity chat, int k) {
		// The more panel has to be opened before its grid is used.
		chat.findViewById(R.id.btn_more).performClick();
		GridView grid = (GridView) chat.findViewById(R.id.gridView);
		// Robolectric does not create the grid's children without a layout pass, so populateItems
		// builds them from the adapter. Without this call, getChildAt(k) would return null.
		shadowOf(grid).populateItems();
		grid.getChildAt(k).findViewById(R.id.txt_chat_more_content).performClick();
		// Each panel item starts its screen for a result, so the intent is read from the
		// for-result queue. The caller later passes it back to receiveResult together with the
		// answer.
		return shadowOf(chat).getNextStartedActivityForResult().intent;
	}

	@Test
	public void conversationsListedNewestFirstRefreshedOpenedAndDeleted() throws Exception {
		// Three chats are sent in order, so the assistant's conversation is the newest, then the
		// second peer's, then the first peer's. Rows 0, 1 and 2 follow that order.
		loginChat(TestBackend.register());
		sendAndLeave("sv2", "李华", "李医生好");
		sendAndLeave("sv3", "王芳", "王医生好");
		sendAndLeave(UserUtil.getServiceId(), "医助", "在吗");
		MedicalCircleActivity hub = Robolectric.setupActivity(MedicalCircleActivity.class);
		ListView list = (ListView) hub.findViewById(R.id.list);
		assertEquals(3, list.getAdapter().getCount());
		// Row 0 belongs to the assistant id from UserUtil.getServiceId, and its view has no name
		// field.
		View hidden = list.getAdapter().getView(0, null, list);
		assertNull("the assistant's conversation is left out", hidden.findViewById(R.id.name_tv));
		// Handing the assistant's row in as the convert view checks that the adapter still gives
		// row 1 its name and its last message.
		View wang = list.getAdapter().getView(1, hidden, list);
		assertEquals("王芳", text(wang, R.id.name_tv));
		assertEquals("王医生好", text(wang, R.id.remark_tv));

		// An incoming text is fed to the chat manager as if it had come from the first peer. The
		// attribute keyed by that sender carries the name and photo that the list shows.
		EMMessage in = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		in.addBody(new TextMessageBody("收到"));
		in.setFrom("sv2");
		in.setAttribute("sv2", new JSONObject().put("nickName", "李华").put("headImg", "http://cdn.example/img/d2.png"));
		EMChatManager.getInstance().receiveMessage(in);
		// Arrival is handled asynchronously, so the test polls a freshly built row 0 until its
		// preview shows the new text. This also shows that the conversation moved to the top.
		TestBackend.waitUntil(() -> "收到".equals(text(row(hub, R.id.list, 0), R.id.remark_tv)));
		View li = row(hub, R.id.list, 0);
		assertEquals("李华", text(li, R.id.name_tv));
		assertEquals(View.VISIBLE, li.findViewById(R.id.notice).getVisibility());
		// Tapping the row opens the chat with the peer's id and with the name taken from the
		// message attributes.
		list.performItemClick(li, 0, 0);
		Intent chat = next(hub, EaseChatActivity.class);
		assertEquals("sv2", chat.getStringExtra("user_id"));
		assertEquals("李华", chat.getStringExtra("user_name"));

		// Deleting asks for confirmation. After it, the list drops from 3 rows to 2, and the chat
		// manager no longer holds that conversation.
		li.findViewById(R.id.llyt_menu_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(AppContext.getContext().getString(R.string.menu_delete_succes), ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(!EMChatManager.getInstance().getAllConversations().containsKey("sv2"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void colleagueChatFromTheProfileSendsTextAndPicturesNamedOnBothSides() throws Exception {
		// The peer must be registered and logged in once so that its chat id and doctor id exist.
		// The fixed account then logs in and does the sending.
		String peerPhone = TestBackend.register();
		String peer = loginChat(peerPhone);
		String peerDoctorId = UserUtil.getDoctor_id();
		String me = loginChat("13800000001");
		Intent profile = new Intent(AppContext.getContext(), DoctorInfoActivity.class).putExtra("doctor_id", peerDoctorId);
		DoctorInfoActivity d = open(DoctorInfoActivity.class, profile);
		// The send button is shown only once the profile has loaded, so the test waits for it
		// before tapping.
		TestBackend.waitUntil(() -> d.findViewById(R.id.send_message).getVisibility() == View.VISIBLE);
		d.findViewById(R.id.send_message).performClick();
		Intent i = next(d, EaseChatActivity.class);
		assertEquals(peer, i.getStringExtra("user_id"));
		EaseChatActivity chat = open(EaseChatActivity.class, i);
		// The circle chat's more panel offers four items, and the voice mode button is shown.
		assertEquals(4, ((GridView) chat.findViewById(R.id.gridView)).getAdapter().getCount());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.btn_set_mode_voice).getVisibility());

		// A text of only spaces is refused with a toast and is not sent. That is why the peer
		// later finds 2 messages, the text and the picture, and not 3.
		send(chat, "   ");
		assertEquals(AppContext.getContext().getString(R.string.error_send_invalid_content), ShadowToast.getTextOfLatestToast());
		send(chat, "王医生好");
		assertEquals("王医生好", text(lastRow(chat), R.id.tv_chatcontent));
		Intent pick = more(chat, 0);
		// An empty file is enough for a picture message. The picker's answer is handed back as a
		// file URI through receiveResult.
		File f = new File(chat.getCacheDir(), "colleague.png");
		new FileOutputStream(f).close();
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		assertTrue(lastRow(chat).findViewById(R.id.iv_sendPicture) != null);

		// the colleague's own list names this doctor from the messages' attributes
		loginChat(peerPhone);
		// Back on the peer's account, the list shows the conversation from the other side. The
		// sender's name comes from attributes on the received messages, and the preview shows the
		// picture marker because the picture was sent last.
		MedicalCircleActivity hub = Robolectric.setupActivity(MedicalCircleActivity.class);
		View row = row(hub, R.id.list, 0);
		assertEquals("张明", text(row, R.id.name_tv));
		assertEquals("[图片]", text(row, R.id.remark_tv));
		assertEquals(View.VISIBLE, row.findViewById(R.id.notice).getVisibility());
		assertEquals(2, EMChatManager.getInstance().getConversation(me).getAllMessages().size());
		// Tapping the received picture passes the image list to the viewer, and its URL equals the
		// sender's file URI.
		EaseChatActivity received = chatWith(me, "张明");
		lastRow(received).findViewById(R.id.iv_sendPicture).performClick();
		List<ImageResult> images = (List<ImageResult>) next(received, ImagesActivity.class).getSerializableExtra("images");
		assertEquals("file://" + f.getAbsolutePath(), images.get(0).getUrl());
	}

	@Test
	public void failedMessageIsResentByTappingItsIcon() throws Exception {
		// The chat is opened while logged in, and then the chat service session is ended so that
		// the next send fails.
		loginChat("13800000001");
		EaseChatActivity chat = chatWith("sv2", "李华");
		EMChatManager.getInstance().logout(); // the chat service is gone: the send fails
		send(chat, "还在吗");
		assertEquals(AppContext.getContext().getString(R.string.send_failure_please), ShadowToast.getTextOfLatestToast());
		// The failed message stays in the list as its last item, with status FAIL, and its status
		// icon is shown.
		ListAdapter ad = ((ListView) chat.findViewById(R.id.chat_list_lv)).getAdapter();
		EMMessage m = (EMMessage) ad.getItem(ad.getCount() - 1);
		assertEquals(EMMessage.Status.FAIL, m.status);
		View failed = lastRow(chat).findViewById(R.id.msg_status);
		assertEquals(View.VISIBLE, failed.getVisibility());

		// After logging in again, tapping the icon resends the same message object. Its status
		// turns to SUCCESS, and a freshly built row hides the icon.
		loginChat("13800000001");
		failed.performClick();
		assertEquals(EMMessage.Status.SUCCESS, m.status);
		assertEquals(View.GONE, lastRow(chat).findViewById(R.id.msg_status).getVisibility());
		// The message id is then looked up in every conversation of the account that logs in next.
		// This shows the message was delivered and not only marked as sent.
		loginChat("13800000002");
		assertTrue(EMChatManager.getInstance().getAllConversations().values().stream()
				.anyMatch(c -> c.getAllMessages().stream().anyMatch(x -> x.getMsgId().equals(m.getMsgId()))));
	}

	/**
	 * Sends one touch event at x 10 and the given y, with both times 0. A negative y lies above
	 * the button, and the recorder treats a move there as sliding up to cancel.
	 */
	private static void touch(View v, int action, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
	}

	@Test
	public void voiceRecordedWhileHeldRefusedWhenShortCancelledBySlidingUpAndPlayedOnTap() throws Exception {
		loginChat("13800000001");
		EaseChatActivity chat = chatWith("sv3", "王芳");
		// Counting the messages first lets the test tell whether a recording added one.
		int before = EMChatManager.getInstance().getConversation("sv3").getAllMessages().size();
		chat.findViewById(R.id.btn_set_mode_voice).performClick();
		View speak = chat.findViewById(R.id.btn_press_to_speak);
		assertEquals(View.VISIBLE, speak.getVisibility());
		// A press released at once is too short and only raises a toast.
		touch(speak, MotionEvent.ACTION_DOWN, 10);
		touch(speak, MotionEvent.ACTION_UP, 10);
		assertEquals(AppContext.getContext().getString(R.string.The_recording_time_is_too_short),
				ShadowToast.getTextOfLatestToast());
		// Holding for 1100 ms passes the length check. Moving to y -50 then switches the hint to
		// release-to-cancel, and releasing there adds no message.
		touch(speak, MotionEvent.ACTION_DOWN, 10);
		Thread.sleep(1100);
		touch(speak, MotionEvent.ACTION_MOVE, -50);
		assertEquals(AppContext.getContext().getString(R.string.release_to_cancel), text(chat, R.id.txt_recording));
		touch(speak, MotionEvent.ACTION_UP, -50);
		assertEquals(before, EMChatManager.getInstance().getConversation("sv3").getAllMessages().size());

		// A full recording shows the overlay while held. After 1100 ms, the release hides it and
		// adds one voice message with a non-empty local file, and the length label shows 1".
		touch(speak, MotionEvent.ACTION_DOWN, 10);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.recording_container).getVisibility());
		Thread.sleep(1100);
		touch(speak, MotionEvent.ACTION_UP, 10);
		assertEquals(View.GONE, chat.findViewById(R.id.recording_container).getVisibility());
		List<EMMessage> messages = EMChatManager.getInstance().getConversation("sv3").getAllMessages();
		assertEquals(before + 1, messages.size());
		String path = ((VoiceMessageBody) messages.get(before).getBody()).getLocalUrl();
		assertTrue(new File(path).length() > 0);
		View voice = lastRow(chat);
		assertEquals("1\"", text(voice, R.id.tv_length));
		// Robolectric's media player shadow needs media info registered for the path before it can
		// play. Here it gets a duration of 1000 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
		voice.findViewById(R.id.iv_voice).performClick();
		// Playback is checked on the player held inside the activity's private audio helper,
		// reached by reflection through the two field names. Renaming either field breaks this
		// test.
		Field util = EaseChatActivity.class.getDeclaredField("mAudioUtil");
		util.setAccessible(true);
		Object audio = util.get(chat);
		Field player = audio.getClass().getDeclaredField("mPlayer");
		player.setAccessible(true);
		assertTrue(((MediaPlayer) player.get(audio)).isPlaying());
	}

	@Test
	public void caseSentFromTheChatOpensTheCase() throws Exception {
		loginChat("13800000001");
		EaseChatActivity chat = chatWith("sv2", "李华");
		// Item 2 of the more panel opens the case form for a result.
		Intent form = more(chat, 2);
		assertEquals(AddCaseInfoActivity.class.getName(), form.getComponent().getClassName());
		AddCaseInfoActivity add = open(AddCaseInfoActivity.class, form);
		add.findViewById(R.id.topbar).findViewById(R.id.right_button).performClick();
		// Submitting with empty fields is refused with a toast.
		assertEquals("请资料填写完整再提交", ShadowToast.getTextOfLatestToast());
		// Each of the five fields gets text made from its own view id, so every value differs. The
		// name field's value can then be checked later on the case screen.
		int[] ids = { R.id.name_et, R.id.sex_et, R.id.age_et, R.id.content_et, R.id.detail_tv };
		for (int id : ids) {
			((EditText) add.findViewById(id)).setText("赵" + id);
		}
		add.findViewById(R.id.topbar).findViewById(R.id.right_button).performClick();
		// The form saves to the server and then finishes. Its result intent carries the new case
		// id and is handed back to the chat as the form's answer.
		TestBackend.waitUntil(() -> add.isFinishing());
		Intent result = shadowOf(add).getResultIntent();
		shadowOf(chat).receiveResult(form, Activity.RESULT_OK, result);
		// The chat adds a row labeled as a case. Tapping it opens the case screen with the same
		// id, and that screen's loaded name matches the text typed into the name field.
		View caseRow = lastRow(chat);
		assertEquals("[病历]", text(caseRow, R.id.tv_chatcontent));
		caseRow.findViewById(R.id.tv_chatcontent).performClick();
		Intent open = next(chat, CaseInfoActivity.class);
		assertEquals(result.getStringExtra("case_id"), open.getStringExtra("case_id"));
		CaseInfoActivity view = open(CaseInfoActivity.class, open);
		TestBackend.waitUntil(() -> text(view, R.id.name_tv).equals("赵" + R.id.name_et));
	}

	@Test
	public void patientsSentFromTheChatOpenTheirConsults() throws Exception {
		loginChat("13800000001");
		EaseChatActivity chat = chatWith("sv2", "李华");
		// Item 3 opens the patient chooser for a result.
		Intent choose = more(chat, 3);
		ChoosePatientActivity c = open(ChoosePatientActivity.class, choose);
		View sendBtn = c.findViewById(R.id.topbar).findViewById(R.id.right_button);
		// Sending with nothing checked is refused with a toast.
		sendBtn.performClick();
		assertEquals("请勾选患者再发送", ShadowToast.getTextOfLatestToast());
		// CircleTest.patientRows supplies the chooser's list, and checking rows 0 and 1 selects
		// two patients.
		ListView lv = CircleTest.patientRows(c, 2);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.check).performClick();
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.check).performClick();
		sendBtn.performClick();
		// The result lists the chosen consult ids. Handed back to the chat, it adds one row per
		// patient, 2 in all, and the last row opens the consult with the second id.
		Intent result = shadowOf(c).getResultIntent();
		List<String> consults = result.getStringArrayListExtra("consult_id_list");
		int rows = ((ListView) chat.findViewById(R.id.chat_list_lv)).getAdapter().getCount();
		shadowOf(chat).receiveResult(choose, Activity.RESULT_OK, result);
		assertEquals(rows + 2, ((ListView) chat.findViewById(R.id.chat_list_lv)).getAdapter().getCount());
		View patient = lastRow(chat);
		assertEquals("[转诊]", text(patient, R.id.tv_chatcontent));
		patient.findViewById(R.id.tv_chatcontent).performClick();
		Intent open = next(chat, ConsultDetailActivity.class);
		assertEquals(consults.get(1), open.getStringExtra("id"));

		// the colleague opens the same patient
		loginChat("13800000002");
		// The second account opens its chat with sv1, whose last row leads to the same consult id.
		// The detail screen then loads a non-empty name.
		EaseChatActivity received = chatWith("sv1", "张明");
		lastRow(received).findViewById(R.id.tv_chatcontent).performClick();
		Intent colleague = next(received, ConsultDetailActivity.class);
		assertEquals(consults.get(1), colleague.getStringExtra("id"));
		ConsultDetailActivity detail = open(ConsultDetailActivity.class, colleague);
		TestBackend.waitUntil(() -> !text(detail, R.id.name).isEmpty());
	}

	@Test
	public void contactListShowsDoctorsAndInvitesTheOthers() throws Exception {
		// Only the server login is done here, since the contact list does not need the chat
		// service.
		TestBackend.login("13800000001");
		MedicalCircleActivity hub = Robolectric.setupActivity(MedicalCircleActivity.class);
		hub.findViewById(R.id.contact_list).performClick();
		Intent i = next(hub, ContactListActivity.class);
		// With no contacts provider registered, the list shows its empty message.
		ContactListActivity none = open(ContactListActivity.class, i);
		assertEquals("没有联系人", text(none, R.id.message));

		// 李华 is a registered doctor (d2), Bob is not
		CircleTest.Contacts.rows = new Object[][] { { "李华", "li hua", 1, "138 0000 0002" }, { "Bob", "Bob", 2, "+86 139-1234-5678" } };
		// Robolectric.setupContentProvider registers the fake class under the contacts authority,
		// so the screen's contact queries read the rows set just above.
		Robolectric.setupContentProvider(CircleTest.Contacts.class, ContactsContract.AUTHORITY);
		// The screen is opened again with the same intent so that it queries the new provider.
		// Loading is asynchronous, hence the wait for 2 rows.
		ContactListActivity c = open(ContactListActivity.class, i);
		ListView lv = (ListView) c.findViewById(R.id.contact_list);
		TestBackend.waitUntil(() -> lv.getAdapter().getCount() == 2);
		// The contact who is not a doctor comes first, under sort key B. The number is reduced to
		// digits without the country prefix, so "+86 139-1234-5678" becomes "13912345678", and the
		// SMS invite is addressed to that number.
		View bob = row(c, R.id.contact_list, 0);
		assertEquals("B", text(bob, R.id.sort_key));
		assertEquals("13912345678", text(bob, R.id.number));
		bob.findViewById(R.id.invite).performClick();
		Intent sms = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13912345678", sms.getDataString());

		// The registered doctor's row hides the third level and shows the hospital. Tapping its
		// second level opens that doctor's profile with id d2.
		View li = row(c, R.id.contact_list, 1);
		assertEquals(View.GONE, li.findViewById(R.id.llyt_level_3).getVisibility());
		assertEquals("北京协和医院", text(li, R.id.hospital));
		li.findViewById(R.id.llyt_level_2).performClick();
		assertEquals("d2", next(c, DoctorInfoActivity.class).getStringExtra("doctor_id"));
	}
}
