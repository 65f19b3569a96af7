/*
 * Drives the manifest-declared push receiver with broadcasts shaped like the push SDK's, then
 * checks the results through Robolectric shadows. The checked results are the refresh flags and
 * notice counts in UserUtil, the in-app new.message.action broadcast, vibration, posted
 * notifications and started activities. setUp logs in the same doctor, D1, for every test and
 * clears both refresh flags. Helpers fake whether the process is in the foreground and which
 * activity tops the task, and every test pushes at least one broadcast and inspects state only
 * after the main looper has idled.
 */
package com.syvelor.doctor.push;

import com.syvelor.doctor.TestBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.syvelor.doctor.ui.browser.WebViewActivity;
import com.syvelor.doctor.ui.chat.activity.ReviewChatActivity;
import com.syvelor.doctor.ui.common.activity.AppStartActivity;
import com.syvelor.doctor.ui.home.MainActivity;
import com.syvelor.doctor.ui.home.SecondFragment;
import com.syvelor.doctor.ui.home.VisitListFragment;
import com.syvelor.doctor.utils.UserPreferencesUtils;
import com.syvelor.doctor.utils.UserUtil;
import com.solrazo.app.doctor.R;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** JiGuangReceiver, declared in the manifest, given the broadcasts the push SDK sends. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	/**
	 * Runs after every test, whether it passed or failed.
	 */
	@After
	public void settle() {
		TestBackend.settle();
	}

	/**
	 * Both fields are set fresh in setUp before each test; am's shadow is where process and task
	 * lists are faked.
	 */
	private Application app;
	private ActivityManager am;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// UserUtil is called statically, so its flags can outlive a test; clearing them keeps
		// later assertTrue and assertFalse checks meaningful.
		UserUtil.setRefreshConsultList(false);
		UserUtil.setRefreshReviewList(false);
		UserPreferencesUtils prefs = UserPreferencesUtils.getInstance(app);
		// These values make D1 the current doctor, so extras naming D2 count as another doctor's
		// message.
		prefs.putString("mobile", "13900000001");
		prefs.putString("doctor_id", "D1");
	}

	/**
	 * Sends one broadcast with the given action and the package name as its category. It then
	 * idles the main looper so the receiver, and anything it posts, has run before the caller
	 * asserts.
	 */
	private void push(String action, String... kv) {
		Intent i = new Intent(action);
		i.addCategory(app.getPackageName());
		// The bound k + 1 < kv.length drops a dangling key; with three arguments only the first
		// pair becomes an extra.
		for (int k = 0; k + 1 < kv.length; k += 2) {
			i.putExtra(kv[k], kv[k + 1]);
		}
		app.sendBroadcast(i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last in-app "new.message.action" broadcast, or null. */
	private Intent inApp() {
		// last keeps being overwritten, so the newest match wins. getBroadcastIntents lists every
		// broadcast sent in the test, including the pushes themselves.
		Intent last = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("new.message.action".equals(i.getAction())) {
				last = i;
			}
		}
		return last;
	}

	private void setForeground(boolean foreground) {
		// Fakes a process list with one entry for this package; IMPORTANCE_FOREGROUND shows the
		// app as visible and IMPORTANCE_CACHED as backgrounded.
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		p.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(Collections.singletonList(p));
	}

	private void setTopActivity(Class<?> top) {
		// Fakes a single running task whose top activity is the given class.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, top);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	/**
	 * Builds the JSON for EXTRA_EXTRA, where only the doctor, content type and count vary. In
	 * these tests content_type "1" is a follow-up and "0" a consult; extras("D1", "1", "3")
	 * expects review count "3" and in-app type "1".
	 */
	private String extras(String doctorId, String type, String count) {
		return "{\"doctor_id\":\"" + doctorId + "\",\"content_type\":\"" + type + "\",\"count\":\"" + count
				+ "\",\"visit_id\":\"V7\",\"msg_content\":\"hello\",\"msg_type\":\"1\"}";
	}

	@Test
	public void notificationReceivedFlagsTheListAndTellsTheApp() {
		setForeground(true);
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_ALERT, "您有一条新的回访消息");
		assertTrue(UserUtil.isRefreshReviewList());
		assertEquals("1", UserUtil.getReviewNotice_count());
		// The in-app broadcast is scoped to this package. An alert without EXTRA_EXTRA is expected
		// to give an empty extra, not null.
		Intent b = inApp();
		assertEquals(app.getPackageName(), b.getPackage());
		assertEquals("1", b.getStringExtra("new.message.type"));
		assertEquals("", b.getStringExtra("new.message.extra"));

		// The consult alert text moves the flag and the in-app type to the consult side, type "0".
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_ALERT, "您有一条新的咨询");
		assertTrue(UserUtil.isRefreshConsultList());
		assertEquals("0", inApp().getStringExtra("new.message.type"));

		// not in the foreground: the receiver leaves everything alone
		setForeground(false);
		// Reset, so the assertFalse below shows that this push set nothing, rather than that an
		// earlier push left the flag set.
		UserUtil.setRefreshReviewList(false);
		// Counts the broadcasts so far; sent + 1 afterwards means the push itself was the only
		// broadcast, so no in-app broadcast went out.
		int sent = shadowOf(app).getBroadcastIntents().size();
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_ALERT, "您有一条新的回访消息");
		assertFalse(UserUtil.isRefreshReviewList());
		assertEquals(sent + 1, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void customMessageInTheAppVibratesAndTellsTheOpenChat() {
		setForeground(true);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		String json = extras("D1", "1", "3");
		// EXTRA_CONTENT_TYPE is "0", yet type "1" is expected, so the type must come from
		// content_type inside the extras JSON.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_TITLE, "回访", JPushInterface.EXTRA_MESSAGE,
				"hello", JPushInterface.EXTRA_EXTRA, json, JPushInterface.EXTRA_CONTENT_TYPE, "0");
		assertEquals("3", UserUtil.getReviewNotice_count());
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(200L, shadowOf(vibrator).getMilliseconds());
		assertEquals("1", inApp().getStringExtra("new.message.type"));
		assertEquals(json, inApp().getStringExtra("new.message.extra"));
		// With no task faked as on top, a foreground message is expected to post no notification
		// at all.
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void customMessageRules() {
		setForeground(true);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// the follow-up chat is open: no vibration, but the chat still hears of it
		setTopActivity(ReviewChatActivity.class);
		String json = extras("D1", "1", "2");
		// Only EXTRA_EXTRA is sent; this path needs no title or message.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_EXTRA, json);
		assertFalse(shadowOf(vibrator).isVibrating());
		assertEquals(json, inApp().getStringExtra("new.message.extra"));

		// another doctor's message: counts are stored, nothing else happens
		int sent = shadowOf(app).getBroadcastIntents().size();
		// sent + 1 allows only the pushed broadcast itself, so nothing is forwarded in-app for D2.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_EXTRA, extras("D2", "0", "5"));
		assertEquals("5", UserUtil.getConsultNotice_count());
		assertEquals(sent + 1, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void customMessageInTheBackgroundNotifiesOnTheFollowUpList() {
		setForeground(false);
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_TITLE, "新回访", JPushInterface.EXTRA_MESSAGE,
				"患者回复了您", JPushInterface.EXTRA_EXTRA, extras("D1", "1", "4"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// getNotification returns null for any id other than 10001, so assertNotNull also catches
		// a notification posted under a different id.
		Notification n = shadowOf(nm).getNotification(10001);
		assertNotNull(n);
		assertEquals("新回访", shadowOf(n).getContentTitle().toString());
		assertEquals("患者回复了您", shadowOf(n).getContentText().toString());
		assertEquals(Notification.DEFAULT_SOUND, n.defaults);
		// getSavedIntent unwraps the PendingIntent, so the target and extras it would launch can
		// be checked.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		// current.index.key picks the main tab and second.fragment.index.key the page inside it: 1
		// for follow-ups here, and 0 for consults in the next test.
		assertEquals(1, open.getIntExtra("current.index.key", -1));
		assertEquals(1, open.getIntExtra("second.fragment.index.key", -1));
		// Null, because no new.message.action was sent in this test at all.
		assertNull(inApp());
	}

	@Test
	public void customMessageOnTheMainScreenNotifies() {
		setForeground(true);
		// Apart from the consult content type, building MainActivity is the only difference from
		// the vibrating foreground test, and here a notification is expected instead.
		Robolectric.buildActivity(MainActivity.class).setup();
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_TITLE, "新咨询", JPushInterface.EXTRA_MESSAGE,
				"患者咨询", JPushInterface.EXTRA_EXTRA, extras("D1", "0", "1"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Two shadows are chained: the notification's content PendingIntent, then the Intent it
		// wraps.
		Intent open = shadowOf(shadowOf(nm).getNotification(10001).contentIntent).getSavedIntent();
		assertEquals(0, open.getIntExtra("second.fragment.index.key", -1));
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void openedFollowUpNotificationOpensTheFollowUpList() {
		// A non-empty task list means the opened notification is expected to start MainActivity
		// directly; the last test empties the list and expects AppStartActivity instead.
		setTopActivity(MainActivity.class);
		UserPreferencesUtils.getInstance(app).putString("msg_complete", "3");
		UserPreferencesUtils.getInstance(app).putString("state", "4");
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_ALERT, "您有一条新的回访消息");
		assertTrue(UserUtil.isRefreshReviewList());
		// Takes the first activity start recorded by the shadow application.
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

		// Launching MainActivity with the recorded intent checks that its extras really reach the
		// follow-up page, not only that they were set.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
		boolean visitShown = false;
		// Looks in the top-level fragments for SecondFragment, then in its child fragments for a
		// visible VisitListFragment; |= keeps true once any child matches.
		for (Fragment page : main.getSupportFragmentManager().getFragments()) {
			if (page instanceof SecondFragment) {
				for (Fragment f : page.getChildFragmentManager().getFragments()) {
					visitShown |= f instanceof VisitListFragment && f.isVisible();
				}
			}
		}
		assertTrue(visitShown);
	}

	@Test
	public void openedNotificationWithAPageOrWithTheAppNotRunning() {
		setTopActivity(MainActivity.class);
		// Extras carrying showAwardDetailPage are expected to open that URL in WebViewActivity
		// with push.type.key 1.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_ALERT, "活动",
				JPushInterface.EXTRA_EXTRA, "{\"showAwardDetailPage\":\"http://web.example/award\"}");
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://web.example/award", page.getStringExtra("url"));
		assertEquals(1, page.getIntExtra("push.type.key", 0));

		// An empty task list stands for the app not running: the open goes through
		// AppStartActivity with the same tab extras.
		shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_ALERT, "您有一条新的回访消息");
		Intent start = shadowOf(app).getNextStartedActivity();
		assertEquals(AppStartActivity.class.getName(), start.getComponent().getClassName());
		assertEquals(1, start.getIntExtra("current.index.key", -1));
		assertEquals(1, start.getIntExtra("second.fragment.index.key", -1));
		// push.type.key 0 here and 1 for the web page tell the two opening paths apart; the -1
		// default makes a missing extra fail.
		assertEquals(0, start.getIntExtra("push.type.key", -1));
	}
}
