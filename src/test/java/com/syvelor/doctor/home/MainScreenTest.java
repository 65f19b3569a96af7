/*
 * Exercises the main screen and the pages in its pager against the test backend. It covers tab
 * choice from intent extras and new intents, gates that turn some doctors away from tabs, the home
 * page's icons, notices and banner, the paged consult and visit lists with search and delete, the
 * articles web page with its file chooser, and the my-zone menu. Each test first creates a doctor
 * through doctor, which edits the backend store directly and logs in, so that call must come
 * before the screen is built. Lists are counted without headers and footers, and asynchronous
 * loads are awaited by polling.
 */
package com.syvelor.doctor.home;

import static com.syvelor.doctor.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.WebURLs;
import com.syvelor.doctor.ui.browser.WebViewActivity;
import com.syvelor.doctor.ui.chat.fragment.consult.ConsultActivity;
import com.syvelor.doctor.ui.home.MainActivity;
import com.syvelor.doctor.ui.myzone.money.MyAccountActivity;
import com.syvelor.doctor.ui.myzone.user.InvitePatientActivity;
import com.syvelor.doctor.ui.myzone.user.MyInfoActivity;
import com.syvelor.doctor.ui.chat.fragment.visit.VisitActivity;
import com.syvelor.doctor.utils.PreferencesUtils;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.widget.AppGallery;
import com.syvelor.doctor.widget.SearchView;
import com.syvelor.doctor.widget.pullrefresh.PullToRefreshBase;
import com.syvelor.doctor.widget.pullrefresh.PullToRefreshListView;
import com.syvelor.doctor.widget.pullrefresh.PullToRefreshWebView;
import com.solrazo.app.doctor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import backend.Store;

/** The main screen and its pages: home, consult and follow-up lists, articles, my zone. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@After
	public void settle() {
		TestBackend.settle();
	}

	/** A new doctor of the given state, with consults/visits of patients p1..pn, logged in. */
	static String doctor(String msgComplete, String state, int consults, int visits) {
		// The doctor's record is changed in the backend store after registration but before login,
		// so the login answer reflects the given fields and name.
		String phone = TestBackend.register();
		Store st = TestBackend.start().store();
		Map<String, Object> d = st.find("doctors", "phone", phone);
		d.put("msg_complete", msgComplete);
		d.put("state", state);
		d.put("doctor_name", "测试医生");
		String id = Store.s(d, "doctor_id");
		// Consults and visits go to patients p1 to pn, with ids from the store. The date string
		// puts the index in as a single day digit, so it is well formed only for counts up to 9.
		for (int i = 1; i <= consults; i++) {
			st.add("consults", BackendServer.obj("id", st.newId("hc"), "doctor_id", id, "patient_id", "p" + i, "consult_type", "1",
					"consult_date", "2024-01-0" + i + " 09:00:00", "end_status", "0", "remaining_min", "600"));
		}
		for (int i = 1; i <= visits; i++) {
			st.add("visits", BackendServer.obj("visit_id", st.newId("hv"), "doctor_id", id, "patient_id", "p" + i, "visit_status", "1",
					"create_date", "2024-01-0" + i + " 09:00:00"));
		}
		TestBackend.login(phone);
		return id;
	}

	static MainActivity main(int tab, int subTab) {
		// The two extras pick the main tab and the sub-tab within it.
		Intent intent = new Intent().putExtra("current.index.key", tab).putExtra("second.fragment.index.key", subTab);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	static ListView list(MainActivity a, int id) {
		// The pull-to-refresh wrapper holds the real ListView.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	static int rows(ListView lv) {
		ListAdapter ad = lv.getAdapter();
		// When the list has header or footer views, its adapter is a HeaderViewListAdapter, and
		// counting the wrapped adapter gives data rows only. A list showing 5 rows and a footer
		// counts 5.
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter().getCount() : ad.getCount();
	}

	/** The search box of the list's own page (the patients page has one too). */
	static SearchView searchOf(View v) {
		// Walks up from the list to the first ancestor that contains a search view, so the box
		// found is on the list's own page.
		while (v.findViewById(R.id.searchView) == null) {
			v = (View) v.getParent();
		}
		return (SearchView) v.findViewById(R.id.searchView);
	}

	static View footer(ListView lv) {
		// The footer is the last position of the outer adapter, which includes footer views, and
		// it shows the load, empty and error messages.
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
	}

	static View rowView(ListView lv, int pos) {
		return lv.getAdapter().getView(pos, null, lv);
	}

	@Test
	public void mainScreenOpensTabsFromIntentsAndFollowsCounts() {
		doctor("3", "4", 0, 0);
		// Tab 1 with sub-tab 1 opens on the visit list, with the consult list not showing.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()
				.putExtra("current.index.key", 1).putExtra("second.fragment.index.key", 1)).setup();
		MainActivity a = c.get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(a.findViewById(R.id.pull_visitlist).isShown());
		assertFalse(a.findViewById(R.id.pull_consultlist) != null && a.findViewById(R.id.pull_consultlist).isShown());
		// first-use guide: three taps hide it for good
		View guide = a.findViewById(R.id.btn_first);
		assertEquals(View.VISIBLE, guide.getVisibility());
		guide.performClick();
		guide.performClick();
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());

		// The consult tab badge adds the two stored counts: 2 consult notices and 1 review notice
		// show as "3" once the refresh broadcast is handled.
		UserUtil.setConsultNotice_count("2");
		UserUtil.setReviewNotice_count("1");
		a.sendBroadcast(new Intent("refresh.bottombar.count.action"));
		TestBackend.waitUntil(() -> "3".equals(text(a, R.id.txt_unread_consult_count)));

		// a push reuses the screen (CLEAR_TOP|SINGLE_TOP): the new tab and sub-tab are taken
		a.findViewById(R.id.rlyt_home).performClick();
		assertEquals(0, pager.getCurrentItem());
		Intent push = new Intent(a, MainActivity.class).putExtra("current.index.key", 1).putExtra("second.fragment.index.key", 0);
		// newIntent delivers the push to the same activity, which switches back to tab 1 and shows
		// sub-tab 0.
		c.newIntent(push);
		TestBackend.waitUntil(() -> a.findViewById(R.id.pull_consultlist) != null && a.findViewById(R.id.pull_consultlist).isShown());
		assertEquals(1, pager.getCurrentItem());

		// Back on the main screen records isHome.key in preferences and keeps the activity
		// running.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(PreferencesUtils.getBoolean(a, "isHome.key"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void gatedTabsSendAnIncompleteOrUncheckedDoctorAway() {
		// With these record values, the doctor who asks for tab 1 lands on tab 4 instead.
		doctor("1", "1", 0, 0);
		MainActivity a = main(1, 0);
		ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
		assertEquals(4, pager.getCurrentItem());
		a.findViewById(R.id.rlyt_home).performClick();
		// a finger swipe from home does not turn the pager past the gate
		for (int x = pager.getWidth() - 10, k = 0; x > 0; x -= 40, k++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(0, 20 * k, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, 100, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 400, MotionEvent.ACTION_UP, 0, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pager.getCurrentItem());
		// Tapping the consult tab is refused with a toast, opens the profile form and moves the
		// pager to tab 4.
		a.findViewById(R.id.rlyt_consult).performClick();
		assertEquals(a.getString(R.string.msg_state_1), ShadowToast.getTextOfLatestToast());
		TestBackend.next(a, MyInfoActivity.class);
		assertEquals(4, pager.getCurrentItem());

		// A second doctor with other values who asks for tab 3 stays on home, and tapping the
		// patients tab is refused with a toast.
		doctor("3", "1", 0, 0);
		MainActivity b = main(3, 0);
		ViewPager pager2 = (ViewPager) b.findViewById(R.id.view_pager);
		assertEquals(0, pager2.getCurrentItem());
		b.findViewById(R.id.rlyt_mypatient).performClick();
		assertEquals(b.getString(R.string.no_pass_audit), ShadowToast.getTextOfLatestToast());
		assertEquals(0, pager2.getCurrentItem());
	}

	@Test
	public void homePageShowsCacheThenInitAndOpensIcons() throws Exception {
		doctor("3", "4", 0, 0);
		MainActivity a = main(0, 0);
		GridView grid = (GridView) a.findViewById(R.id.gvw_icon);
		// The icon grid fills once the home data arrives. The first icon is the invite entry, and
		// the init answer has stored the doctor's name.
		TestBackend.waitUntil(() -> grid.getAdapter().getCount() == 4);
		assertEquals("邀请患者", text(grid.getAdapter().getView(0, null, grid), R.id.txt_name));
		assertEquals("测试医生", UserUtil.getDoctor_name());
		LinearLayout notices = (LinearLayout) a.findViewById(R.id.llyt_notices);
		// Two notices are shown, and the first opens the browser at its page.
		assertEquals(2, notices.getChildCount());
		notices.getChildAt(0).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals("http://web.example/cn_activity/notice/upgrade", web.getStringExtra("url"));
		// the banner scrolls by itself (speed 3 s)
		AppGallery gallery = (AppGallery) a.findViewById(R.id.gallery);
		assertEquals(2, gallery.getAdapter().getCount());
		int first = gallery.getSelectedItemPosition();
		// The banner changes its selection by itself, so the test polls until the position differs
		// from the first one.
		TestBackend.waitUntil(() -> gallery.getSelectedItemPosition() != first);

		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		TestBackend.next(a, InvitePatientActivity.class);

		// the next start shows the saved home data before the server answers
		MainActivity again = main(0, 0);
		// A second screen built right away already shows four icons from the saved home data.
		assertEquals(4, ((GridView) again.findViewById(R.id.gvw_icon)).getAdapter().getCount());
	}

	@Test
	public void homeBannerWithOneAdvertShowsWithoutDots() {
		doctor("3", "4", 0, 0);
		// The shared store's banner data is swapped for a single advert and restored in finally,
		// so other tests see the original data even if an assertion fails.
		Map<String, Object> home = TestBackend.start().store().object("home");
		Object all = home.get("activities");
		home.put("activities", BackendServer.obj("speed", "3", "visible", "1", "list", java.util.Collections.singletonList(
				BackendServer.obj("title", "春季义诊活动", "url", "http://web.example/cn_activity/activity/spring", "pic", "http://cdn.example/img/banner1.png"))));
		try {
			MainActivity a = main(0, 0);
			AppGallery gallery = (AppGallery) a.findViewById(R.id.gallery);
			TestBackend.waitUntil(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 1);
			shadowOf(Looper.getMainLooper()).idle();
			// With one advert, the slow gallery is shown and no indicator dots are built.
			assertTrue(a.findViewById(R.id.slowGallery).isShown());
			assertEquals(0, ((LinearLayout) a.findViewById(R.id.llyt_IndicatorPoint)).getChildCount());
		} finally {
			home.put("activities", all);
		}
	}

	@Test
	public void consultListPagesSearchesOpensAndDeletes() {
		// Six consults are created. The first page shows 5 rows, while the label shows the total
		// of 6.
		doctor("3", "4", 6, 0);
		MainActivity a = main(1, 0);
		ListView lv = list(a, R.id.pull_consultlist);
		TestBackend.waitUntil(() -> rows(lv) == 5);
		Button left = (Button) a.findViewById(R.id.btn_left);
		assertEquals("咨询(6)", left.getText().toString());
		SearchView search = searchOf(lv);
		TextView box = (TextView) search.findViewById(R.id.etxt_search);
		// The empty box shows the common hint color.
		assertEquals(a.getResources().getColor(R.color.common_hint), box.getCurrentHintTextColor());
		// pull up: the next page
		((PullToRefreshBase.OnRefreshListener<ListView>) lv.getOnItemClickListener()).onPullUpToRefresh(null);
		// The list's item click listener is also its refresh listener, so calling
		// onPullUpToRefresh on it loads the next page and brings the rows to 6.
		TestBackend.waitUntil(() -> rows(lv) == 6);

		// Searching a patient's name leaves one row, and tapping it opens that consult's chat
		// carrying the patient's name.
		search.setText("刘洋");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestBackend.waitUntil(() -> rows(lv) == 1);
		lv.performItemClick(rowView(lv, 0), 0, 0);
		Intent chat = TestBackend.next(a, ConsultActivity.class);
		assertEquals("刘洋", chat.getStringExtra("patient_name"));
		// Clearing the box empties the rows at once, and then the first page of 5 comes back.
		search.setText("");
		assertEquals(0, rows(lv));
		TestBackend.waitUntil(() -> rows(lv) == 5);

		// Deleting the first row after confirmation takes the page from 5 rows to 4 and the total
		// in the label from 6 to 5.
		View row = rowView(lv, 0);
		row.findViewById(R.id.llyt_menu_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		TestBackend.waitUntil(() -> rows(lv) == 4);
		assertEquals(a.getString(R.string.menu_delete_succes), ShadowToast.getTextOfLatestToast());
		assertEquals("咨询(5)", left.getText().toString());
	}

	@Test
	public void consultListErrorFooterReloadsAndEmptyViewInvites() {
		doctor("3", "4", 2, 0);
		// The proxy port is saved and changed so that the list's request fails and the footer asks
		// to reload. The saved value is restored before the footer is tapped.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		MainActivity a = main(1, 0);
		ListView lv = list(a, R.id.pull_consultlist);
		TestBackend.waitUntil(() -> text(footer(lv), R.id.message).endsWith("(请重新加载)"));
		System.setProperty("http.proxyPort", port);
		footer(lv).findViewById(R.id.root).performClick();
		// The main looper is advanced 600 ms so the reload posted by the tap can run, after which
		// both consults show.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		TestBackend.waitUntil(() -> rows(lv) == 2);

		// A doctor with no consults gets the empty message in the footer, and its button opens the
		// invite screen.
		doctor("3", "4", 0, 0);
		MainActivity b = main(1, 0);
		ListView empty = list(b, R.id.pull_consultlist);
		TestBackend.waitUntil(() -> "暂时没有诊后咨询".equals(text(footer(empty), R.id.message)));
		footer(empty).findViewById(R.id.btn_go).performClick();
		TestBackend.next(b, InvitePatientActivity.class);
	}

	@Test
	public void visitListSearchesOpensDeletesAndClearingDropsOldRows() {
		// Three visits fill the list, and the right button's label carries the count 3.
		doctor("3", "4", 0, 3);
		MainActivity a = main(1, 1);
		ListView lv = list(a, R.id.pull_visitlist);
		TestBackend.waitUntil(() -> rows(lv) == 3);
		assertEquals("回访(3)", ((Button) a.findViewById(R.id.btn_right)).getText().toString());
		SearchView search = searchOf(lv);
		// Searching by name leaves one row, the visit of patient p3.
		search.setText("杨帆");
		((TextView) search.findViewById(R.id.etxt_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestBackend.waitUntil(() -> rows(lv) == 1);
		lv.performItemClick(rowView(lv, 0), 0, 0);
		Intent chat = TestBackend.next(a, VisitActivity.class);
		assertEquals("p3", chat.getStringExtra("patient_id"));
		// clearing the key drops the search rows at once (a tap on them would index an empty list)
		search.setText("");
		assertEquals(0, rows(lv));
		TestBackend.waitUntil(() -> rows(lv) == 3);

		// Deleting after confirmation leaves 2 rows and lowers the label count to 2.
		rowView(lv, 0).findViewById(R.id.llyt_menu_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		TestBackend.waitUntil(() -> rows(lv) == 2);
		assertEquals("回访(2)", ((Button) a.findViewById(R.id.btn_right)).getText().toString());
	}

	@Test
	public void articlesTabLoadsPagesOpensLinksAndReturnsPickedPhoto() throws Exception {
		doctor("3", "4", 0, 0);
		// The articles tab loads the health list URL for this doctor, and the my-article button
		// loads the URL built by WebURLs.getMyArticleUrl with an empty argument.
		MainActivity a = main(2, 0);
		WebView web = ((PullToRefreshWebView) a.findViewById(R.id.webview)).getRefreshableView();
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(URLs.BASEURL_WEB + "/health/list2?doctor_id="));
		a.findViewById(R.id.btn_MyArticle).performClick();
		assertEquals(WebURLs.getMyArticleUrl(""), shadowOf(web).getLastLoadedUrl());

		// A link inside the page is not loaded in place. The client returns true and opens a new
		// browser screen at that URL, which starts asynchronously, so the test waits for it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://web.example/cn/health/detail?id=a1"));
		TestBackend.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent link = TestBackend.next(a, WebViewActivity.class);
		assertEquals("http://web.example/cn/health/detail?id=a1", link.getStringExtra("url"));

		// The chooser's callback stores whatever it receives. The chooser shows a dialog with a
		// list, and item 1 starts a document picker.
		AtomicReference<Uri[]> picked = new AtomicReference<Uri[]>();
		ValueCallback<Uri[]> cb = picked::set;
		shadowOf(web).getWebChromeClient().onShowFileChooser(web, cb, null);
		shadowOf(Looper.getMainLooper()).idle();
		ListView choices = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// If the dialog list has not built its children, a null view is passed. The click still
		// carries position 1.
		choices.performItemClick(choices.getChildCount() > 1 ? choices.getChildAt(1) : null, 1, 1);
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
		File photo = new File(a.getCacheDir(), "picked.png");
		new FileOutputStream(photo).close();
		// The picked file's URI is sent back as the picker's result and reaches the callback as
		// the first element of the array.
		shadowOf(a).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		TestBackend.waitUntil(() -> picked.get() != null);
		assertEquals(Uri.fromFile(photo), picked.get()[0]);
	}

	static ListView findList(View v) {
		// A depth-first search that returns the first ListView in the tree, or null when none is
		// found.
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	@Test
	public void myZoneShowsHeaderAndServerMenuAfterAFreshLogin() {
		doctor("3", "4", 0, 0);
		// as after LoginActivity: no /common/init answered yet, so mineList is null when the pages are built
		MainActivity a = main(0, 0);
		// The test waits until the init answer fills mineList, then opens my zone. Its menu then
		// shows four groups, and the header shows the doctor's name.
		TestBackend.waitUntil(() -> AppContext.getContext().mineList != null);
		a.findViewById(R.id.rlyt_myzone).performClick();
		ExpandableListView menu = (ExpandableListView) a.findViewById(R.id.exlvw_myzone);
		assertNotNull(menu.getExpandableListAdapter());
		assertEquals(4, menu.getExpandableListAdapter().getGroupCount());
		assertEquals("测试医生", text(a, R.id.name));
		// group 1 child 0 is "我的账户"
		View child = menu.getExpandableListAdapter().getChildView(1, 0, false, null, menu);
		assertEquals("我的账户", text(child, R.id.txt_name));
		// performItemClick needs the flat list position. It is computed from the packed position
		// of group 1, child 0, because that flat position depends on which groups are expanded.
		int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
		menu.performItemClick(child, flat, 0);
		TestBackend.next(a, MyAccountActivity.class);
	}
}
