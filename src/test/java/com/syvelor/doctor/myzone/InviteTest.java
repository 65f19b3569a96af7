/*
 * Drives InvitePatientActivity under Robolectric against TestBackend. One test shares the QR card
 * through two share buttons, reads back what each wrote under the ShareSDK log tag, and saves the
 * card. The other sends an invitation SMS, first to a number keyed in on the on-screen pad and
 * then to contacts handed back from InviteContactListActivity, checking the backend's smsLog each
 * time. Each test registers and logs in a new doctor first.
 */
package com.syvelor.doctor.myzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrazo.app.doctor.R;
import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.bean.ContactMember;
import com.syvelor.doctor.ui.myzone.user.InviteContactListActivity;
import com.syvelor.doctor.ui.myzone.user.InvitePatientActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Inviting patients (InvitePatientActivity): the QR card shared and saved, SMS to a typed number or to contacts. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

	/**
	 * JUnit runs this after every test, so TestBackend.settle is reached even when a test fails
	 * part way.
	 */
	@After
	public void settle() {
		TestBackend.settle();
	}

	/**
	 * Builds a picked contact with only name and phone set, which is all the list extra handed
	 * back to the invite screen carries here.
	 */
	private static ContactMember contact(String name, String phone) {
		ContactMember m = new ContactMember();
		m.setName(name);
		m.setPhone(phone);
		return m;
	}

	@Test
	public void qrCardSharedToWechatAndMomentsAndSaved() {
		TestBackend.login(TestBackend.register());
		// External storage is reported as mounted before the activity is built, ahead of the save
		// step below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		InvitePatientActivity a = Robolectric.buildActivity(InvitePatientActivity.class).setup().get();
		// The share buttons are pressed only once the QR view has a click listener, which the test
		// takes as the screen having loaded its data.
		TestBackend.waitUntil(() -> a.findViewById(R.id.qr_code).hasOnClickListeners());
		a.findViewById(R.id.wechat).performClick();
		a.findViewById(R.id.moments).performClick();
		// The first ShareSDK entry comes from the first click and the second from the second, so
		// the order of the two clicks above fixes these indexes.
		String wechat = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
		String moments = ShadowLog.getLogsForTag("ShareSDK").get(1).msg;
		assertTrue(wechat, wechat.startsWith("Wechat share:") && wechat.contains("title=医患互联，杏林春暖")
				&& wechat.contains("url=http://web.example/cn_activity/invite?doctor_id="));
		assertTrue(moments, moments.startsWith("WechatMoments share:") && moments.contains("text=春暖来了，让您久等！"));
		a.findViewById(R.id.save).performClick();
		// Save first opens a confirmation dialog, and the card is saved only through its ok
		// button.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals("二维码保存成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsToATypedNumberAndToPickedContacts() {
		TestBackend.login(TestBackend.register());
		InvitePatientActivity a = Robolectric.buildActivity(InvitePatientActivity.class).setup().get();
		TextView content = (TextView) a.findViewById(R.id.content);
		// The invitation text must have arrived before the SMS pad is opened.
		TestBackend.waitUntil(() -> content.getText().length() > 0);
		a.findViewById(R.id.message).performClick();
		TestBackend.waitUntil(() -> true);
		a.findViewById(R.id.send).performClick();
		// A send with no digits typed is refused with a toast asking for a phone number.
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		// This is twelve digits, one too many, so the next send is refused as a wrong number. The
		// minus key then drops the last 9, leaving 13800138009, which the newest SMS log entry
		// must start with.
		int[] keys = { R.id.one, R.id.three, R.id.eight, R.id.zero, R.id.zero, R.id.one, R.id.three, R.id.eight, R.id.zero,
				R.id.zero, R.id.nine, R.id.nine };
		for (int k : keys) {
			a.findViewById(k).performClick();
		}
		a.findViewById(R.id.send).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.minus).performClick();
		a.findViewById(R.id.send).performClick();
		TestBackend.waitToast("短信已发送");
		// The newest message is last in smsLog, stored as the number, a colon and a space, then
		// the text.
		List<String> sms = TestBackend.start().store().smsLog;
		assertTrue(sms.get(sms.size() - 1).startsWith("13800138009: "));

		a.findViewById(R.id.contact_list).performClick();
		Intent pick = TestBackend.next(a, InviteContactListActivity.class);
		ArrayList<ContactMember> picked = new ArrayList<ContactMember>();
		picked.add(contact("王五", "13700000001"));
		picked.add(contact("赵六", "13700000002"));
		// Hands the contact screen's result straight to the invite screen under the list extra,
		// without running the contact screen itself.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("list", picked));
		// One chip per picked contact appears in choose_layout.
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.choose_layout)).getChildCount());
		// Clearing the toasts keeps waitToast below from matching the toast left by the earlier
		// send.
		ShadowToast.reset();
		a.findViewById(R.id.send).performClick();
		TestBackend.waitToast("短信已发送");
		// Each contact gets its own message, in the order picked, as the last two entries.
		assertTrue(sms.get(sms.size() - 2).startsWith("13700000001: "));
		assertTrue(sms.get(sms.size() - 1).startsWith("13700000002: "));
	}
}
