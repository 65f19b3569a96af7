/*
 * Robolectric tests walk the medical-circle screens against TestBackend, logged in as the seed
 * doctor. They check which activity each tap starts, list counts and paging to the last page, the
 * doctor card, adding and then viewing a case with a picture, failure toasts, the patient picker,
 * the contact invite list, and the assistant chat. pageToEnd drives PullToRefreshListView paging
 * and reads its non-public loading flags through reflection via pullState. picture writes a small
 * file into the cache directory, and pickPicture hands it back as a gallery result. A static
 * content provider, Contacts, stands in for the phone book, filled per test through its rows
 * field.
 */
package com.syvelor.doctor.circle;

import static com.syvelor.doctor.TestBackend.next;
import static com.syvelor.doctor.TestBackend.open;
import static com.syvelor.doctor.TestBackend.rows;
import static com.syvelor.doctor.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppManager;
import com.syvelor.doctor.bean.ContactMember;
import com.syvelor.doctor.listener.IconOnClickListener;
import com.syvelor.doctor.ui.base.BaseListActivity;
import com.syvelor.doctor.ui.circle.AddCaseInfoActivity;
import com.syvelor.doctor.ui.circle.AlumniCircleActivity;
import com.syvelor.doctor.ui.circle.CaseInfoActivity;
import com.syvelor.doctor.ui.circle.ChoosePatientActivity;
import com.syvelor.doctor.ui.circle.ColleagueCircleActivity;
import com.syvelor.doctor.ui.circle.ContactListActivity;
import com.syvelor.doctor.ui.circle.DoctorInfoActivity;
import com.syvelor.doctor.ui.circle.MedicalCircleActivity;
import com.syvelor.doctor.ui.circle.RecommendListActivity;
import com.syvelor.doctor.ui.circle.SearchColleagueResultActivity;
import com.syvelor.doctor.ui.common.activity.AppStartActivity;
import com.syvelor.doctor.ui.ease.EaseChatActivity;
import com.syvelor.doctor.ui.myzone.user.InviteContactListActivity;
import com.syvelor.doctor.widget.pullrefresh.PullToRefreshListView;
import com.solrazo.app.doctor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The medical circle: hub, colleagues, alumni, recommended, doctor card, cases, patients, contacts, assistant chat. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

	@After
	public void settle() {
		TestBackend.settle();
	}

	/** Seed doctor d1 (hospital h1, school s1); the tests here only read or add cases. */
	private static void loginD1() {
		TestBackend.login("13800000001");
	}

	/**
	 * Calls a no-argument method of PullToRefreshListView by name, with setAccessible so
	 * non-public ones work. The result is cast to Boolean, so the method must return boolean; the
	 * tests use isPullLoading and hasMoreData.
	 */
	private static boolean pullState(BaseListActivity a, String name) throws Exception {
		PullToRefreshListView plv = (PullToRefreshListView) a.findViewById(R.id.pull_list);
		Method m = PullToRefreshListView.class.getDeclaredMethod(name);
		m.setAccessible(true);
		return (Boolean) m.invoke(plv);
	}

	/** Scrolls to the bottom until no more page is requested; returns the row count then. */
	private static int pageToEnd(final BaseListActivity a) throws Exception {
		PullToRefreshListView plv = (PullToRefreshListView) a.findViewById(R.id.pull_list);
		// At most six rounds, so a list that keeps reporting loads cannot loop forever. Each round
		// selects the last row, idles the main looper so the selection takes effect, and reports
		// an idle scroll state. If no load started, paging is done; otherwise it waits for that
		// load to finish before scrolling again.
		for (int guard = 0; guard < 6; guard++) {
			ListView lv = plv.getRefreshableView();
			lv.setSelection(lv.getAdapter().getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
			plv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			if (!pullState(a, "isPullLoading")) {
				break;
			}
			TestBackend.waitUntil(() -> !pullState(a, "isPullLoading"));
		}
		// Once the loop stops, the list must also have switched off load-more.
		assertFalse("load-more still on after an empty page", pullState(a, "hasMoreData"));
		return rows(a);
	}

	@Test
	public void hubEntriesOpenTheCircleScreens() {
		loginD1();
		Activity host = Robolectric.setupActivity(MedicalCircleActivity.class);
		Map<String, String> icon = new HashMap<String, String>();
		icon.put("icon_type", "friendship");
		// The "friendship" icon entry opens the hub through the same listener the app uses. The
		// hub is then opened from the captured intent.
		IconOnClickListener.go2Activity(host, icon);
		MedicalCircleActivity hub = open(MedicalCircleActivity.class, next(host, MedicalCircleActivity.class));
		// ids and targets pair by index: clicking each hub entry must start the class at the same
		// position.
		int[] ids = { R.id.colleague_circle, R.id.classmate_circle, R.id.contact_list, R.id.recommend_circle };
		Class<?>[] targets = { ColleagueCircleActivity.class, AlumniCircleActivity.class,
				ContactListActivity.class, RecommendListActivity.class };
		for (int i = 0; i < ids.length; i++) {
			hub.findViewById(ids[i]).performClick();
			next(hub, targets[i]);
		}
	}

	@Test
	public void colleaguesCountsExpandSearchAndPageToTheEnd() throws Exception {
		loginD1();
		final ColleagueCircleActivity c = Robolectric.setupActivity(ColleagueCircleActivity.class);
		final ListView list = (ListView) c.findViewById(R.id.list);
		TestBackend.waitUntil(() -> list.getAdapter().getCount() > 0);
		// h1 has six other doctors in three big departments; 内科 (first) has d2, d3, d7
		assertTrue(text(c.findViewById(R.id.topbar), R.id.txt_title).contains("6"));
		assertEquals(3, list.getAdapter().getCount());
		// Tapping the first department's root expands it. The count goes from 3 to 6 as its three
		// doctors appear after it, so position 1 is its first member, 李华 (d2).
		list.getAdapter().getView(0, null, list).findViewById(R.id.root).performClick();
		TestBackend.waitUntil(() -> list.getAdapter().getCount() == 6);
		View member = list.getAdapter().getView(1, null, list);
		assertEquals("李华", ((TextView) member.findViewById(R.id.name)).getText().toString());
		member.performClick();
		Intent doctor = next(c, DoctorInfoActivity.class);
		assertEquals("d2", doctor.getStringExtra("doctor_id"));

		EditText box = (EditText) c.findViewById(R.id.etxt_search);
		// An empty search key still opens the result screen, with key "".
		box.setText("");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent search = next(c, SearchColleagueResultActivity.class);
		assertEquals("", search.getStringExtra("key"));
		final SearchColleagueResultActivity s = open(SearchColleagueResultActivity.class, search);
		// The first page shows 5 rows and paging to the end brings the total to 6.
		TestBackend.waitUntil(() -> rows(s) == 5);
		assertEquals(6, pageToEnd(s));
		// mEmptyView is a private field of BaseListActivity, read by reflection to check that no
		// empty message shows under a non-empty list.
		Field empty = BaseListActivity.class.getDeclaredField("mEmptyView");
		empty.setAccessible(true);
		assertEquals("no empty message under results", View.GONE, ((View) empty.get(s)).getVisibility());
	}

	@Test
	public void alumniAndRecommendedPageToTheEnd() throws Exception {
		loginD1();
		final AlumniCircleActivity a = Robolectric.setupActivity(AlumniCircleActivity.class);
		// Alumni and recommended lists both show 5 rows first and 7 after paging to the end.
		TestBackend.waitUntil(() -> rows(a) == 5);
		assertEquals(7, pageToEnd(a));
		// The item click is called directly with null parent and view; only position 0 is used,
		// and it must open a doctor card.
		a.onItemClick(null, null, 0, 0);
		next(a, DoctorInfoActivity.class);

		final RecommendListActivity r = Robolectric.setupActivity(RecommendListActivity.class);
		TestBackend.waitUntil(() -> rows(r) == 5);
		assertEquals(7, pageToEnd(r));
	}

	@Test
	public void doctorProfileShowsTheCard() {
		loginD1();
		// Opened directly with doctor_id d2. The card fills in asynchronously, so the test waits
		// until the name is non-empty before checking it.
		Intent i = new Intent(AppContext.getContext(), DoctorInfoActivity.class).putExtra("doctor_id", "d2");
		final DoctorInfoActivity d = open(DoctorInfoActivity.class, i);
		TestBackend.waitUntil(() -> text(d, R.id.name).length() > 0);
		assertEquals("李华", text(d, R.id.name));
		assertEquals("北京协和医院", text(d, R.id.hosptial));
		assertEquals("内分泌科", text(d, R.id.department));
		assertEquals(View.VISIBLE, d.findViewById(R.id.send_message).getVisibility());
	}

	private static File picture(String name) throws Exception {
		File f = new File(AppContext.getContext().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		// The content starts like a PNG signature but is only seven bytes. The tests need a
		// readable file, not a real image.
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		out.close();
		return f;
	}

	/** Taps the add-picture button, picks the gallery and hands back the file. */
	private static void pickPicture(Activity add, File f) {
		ViewGroup row = (ViewGroup) add.findViewById(R.id.images_layout_0);
		// The last child of the first image row is the add-picture button.
		row.getChildAt(row.getChildCount() - 1).performClick();
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		// Position 1 in the chooser dialog's list is the gallery entry. The chosen file is then
		// returned as a file Uri, as a gallery would.
		items.performItemClick(null, 1, 1);
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	@Test
	public void addCaseWithPhotoThenViewIt() throws Exception {
		loginD1();
		final AddCaseInfoActivity add = Robolectric.setupActivity(AddCaseInfoActivity.class);
		pickPicture(add, picture("case1.png"));
		// The upload must report success before the form is filled and submitted.
		TestBackend.waitToast(AppContext.getContext().getString(R.string.upload_success));
		// ids and values pair by index to fill name, sex, age, content and detail.
		int[] ids = { R.id.name_et, R.id.sex_et, R.id.age_et, R.id.content_et, R.id.detail_tv };
		String[] values = { "王病人", "男", "50", "头痛", "三天" };
		for (int k = 0; k < ids.length; k++) {
			((EditText) add.findViewById(ids[k])).setText(values[k]);
		}
		// The top bar's right button submits. On success the screen finishes with a result that
		// carries the name and the new case_id, which then opens the case view.
		add.findViewById(R.id.topbar).findViewById(R.id.right_button).performClick();
		TestBackend.waitUntil(() -> add.isFinishing());
		Intent result = shadowOf(add).getResultIntent();
		assertEquals("王病人", result.getStringExtra("name"));

		Intent i = new Intent(AppContext.getContext(), CaseInfoActivity.class).putExtra("case_id",
				result.getStringExtra("case_id"));
		final CaseInfoActivity view = open(CaseInfoActivity.class, i);
		TestBackend.waitUntil(() -> text(view, R.id.name_tv).length() > 0);
		assertEquals("三天", text(view, R.id.detail_tv));
		assertEquals(View.VISIBLE, view.findViewById(R.id.pic_layout).getVisibility());
	}

	@Test
	public void caseScreensTellFailures() throws Exception {
		loginD1();
		final AddCaseInfoActivity add = Robolectric.setupActivity(AddCaseInfoActivity.class);
		// Submitting an empty form only shows the incomplete-form toast.
		add.findViewById(R.id.topbar).findViewById(R.id.right_button).performClick();
		assertEquals("请资料填写完整再提交", ShadowToast.getTextOfLatestToast());

		// the picture is gone when Qiniu reads it: the failure is told and the loading dialog closes
		File gone = picture("gone.png");
		pickPicture(add, gone);
		// The file is deleted right after it is picked, before the upload reads it.
		assertTrue(gone.delete());
		TestBackend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().startsWith("file error"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// An unknown case_id must produce the not-found toast.
		Intent i = new Intent(AppContext.getContext(), CaseInfoActivity.class).putExtra("case_id", "nope");
		open(CaseInfoActivity.class, i);
		TestBackend.waitToast("病案不存在");

		// network down: both screens tell the user
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			// Toasts are cleared so each wait can only be satisfied by a new toast from that step.
			ShadowToast.reset();
			open(CaseInfoActivity.class, i);
			TestBackend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			for (int id : new int[] { R.id.name_et, R.id.sex_et, R.id.age_et, R.id.content_et, R.id.detail_tv }) {
				((EditText) add.findViewById(id)).setText("x");
			}
			ShadowToast.reset();
			add.findViewById(R.id.topbar).findViewById(R.id.right_button).performClick();
			TestBackend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			// A failed submit keeps the form open.
			assertFalse(add.isFinishing());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** The visible tab's list of the patient picker, once it shows at least n rows. */
	static ListView patientRows(ChoosePatientActivity c, int n) {
		// The one-element array lets the lambda hand the found list back out. The adapter count
		// includes footer views, so at least n real rows means a count of footers plus n.
		// pull_list can be null while the tab is not yet built.
		final ListView[] lv = new ListView[1];
		TestBackend.waitUntil(() -> {
			PullToRefreshListView p = (PullToRefreshListView) c.findViewById(R.id.pull_list);
			lv[0] = p == null ? null : p.getRefreshableView();
			return lv[0] != null && lv[0].getAdapter().getCount() >= lv[0].getFooterViewsCount() + n;
		});
		return lv[0];
	}

	@Test
	public void choosePatientsHandsBackTheCheckedConsults() {
		loginD1();
		final ChoosePatientActivity c = Robolectric.setupActivity(ChoosePatientActivity.class);
		View send = c.findViewById(R.id.topbar).findViewById(R.id.right_button);
		// Sending with nothing checked only shows a toast and keeps the picker open.
		send.performClick();
		assertEquals("请勾选患者再发送", ShadowToast.getTextOfLatestToast());
		ListView lv = patientRows(c, 1);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.check).performClick();
		send.performClick();
		assertTrue(c.isFinishing());
		// One checked row hands back exactly one consult id under consult_id_list.
		ArrayList<String> ids = shadowOf(c).getResultIntent().getStringArrayListExtra("consult_id_list");
		assertEquals(1, ids.size());
	}

	/** The phone book of the test that registers it: rows of display_name, sort_key, contact_id, data1. */
	public static class Contacts extends ContentProvider {
		static Object[][] rows;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "display_name", "sort_key", "contact_id", "data1" });
			for (Object[] row : rows) {
				c.addRow(row);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// The write and type methods are stubs: they return null or 0 and store nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void inviteContactsPickedAndHandedBack() {
		loginD1();
		// one contact has no name
		Contacts.rows = new Object[][] { { "Anna", "Anna", 1, "+86 138-0000-1111" }, { "李四", "li si", 2, "13800002222" },
				{ null, "", 3, "13800003333" }, { "王五", "wang wu", 4, "13800004444" }, { "张三", "zhang san", 5, "13800005555" } };
		// Registered under the contacts authority, so the screen's phone-book queries reach this
		// provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// 李四 is passed in as an earlier pick and must show as selected.
		ContactMember prior = new ContactMember();
		prior.setName("李四");
		prior.setPhone("13800002222");
		ArrayList<ContactMember> picks = new ArrayList<ContactMember>();
		picks.add(prior);
		Intent i = new Intent(AppContext.getContext(), InviteContactListActivity.class).putExtra("list", picks);
		InviteContactListActivity a = open(InviteContactListActivity.class, i);
		ListView lv = (ListView) a.findViewById(R.id.contact_list);
		ListAdapter ad = lv.getAdapter();
		// Four rows, not five: the nameless contact is left out.
		assertEquals(4, ad.getCount());
		StringBuilder keys = new StringBuilder();
		for (int k = 0; k < ad.getCount(); k++) {
			keys.append(((ContactMember) ad.getItem(k)).getSort_key());
		}
		// The sort keys concatenate to ALWZ, so the rows are Anna, 李四, 王五, 张三 in that order.
		assertEquals("ALWZ", keys.toString());
		// "+86 138-0000-1111" comes out as 13800001111: the +86 prefix, spaces and dashes are
		// dropped.
		assertEquals("13800001111", ((ContactMember) ad.getItem(0)).getPhone());
		assertTrue(((ContactMember) ad.getItem(1)).isSelect());
		// Tapping row 3 adds 张三. The result then holds the earlier pick first and 张三 second.
		ad.getView(3, null, lv).performClick();
		a.findViewById(R.id.topbar).findViewById(R.id.right_button).performClick();
		@SuppressWarnings("unchecked")
		ArrayList<ContactMember> out = (ArrayList<ContactMember>) shadowOf(a).getResultIntent().getSerializableExtra("list");
		assertEquals(2, out.size());
		assertEquals("张三", out.get(1).getContact_name());
		assertEquals("13800005555", out.get(1).getContact_phone());
	}

	@Test
	public void assistantChatLogsInSendsAndNotifiesInBackground() throws Exception {
		loginD1();
		// The chat-login flag is reset so the wait below only passes once AppStartActivity logs in
		// again. The logged-in user must be sv1.
		AppContext.getContext().isLoginHuanXin = false;
		Robolectric.setupActivity(AppStartActivity.class);
		TestBackend.waitUntil(() -> AppContext.getContext().isLoginHuanXin);
		assertEquals("sv1", EMChatManager.getInstance().getCurrentUser());

		Activity host = Robolectric.setupActivity(MedicalCircleActivity.class);
		Map<String, String> icon = new HashMap<String, String>();
		icon.put("icon_type", "assistant");
		// The "assistant" icon entry opens EaseChatActivity through the same listener.
		IconOnClickListener.go2Activity(host, icon);
		final EaseChatActivity chat = open(EaseChatActivity.class, next(host, EaseChatActivity.class));
		((EditText) chat.findViewById(R.id.et_content)).setText("你好");
		chat.findViewById(R.id.btn_send).performClick();
		ListView lv = (ListView) chat.findViewById(R.id.chat_list_lv);
		// The sent text must be the last row, and the input box must be cleared after sending.
		View row = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		assertEquals("你好", ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
		assertEquals("", ((EditText) chat.findViewById(R.id.et_content)).getText().toString());

		// every screen closed: a message from the assistant is notified
		AppManager.getAppManager().appExit(chat);
		EMMessage in = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		in.addBody(new TextMessageBody("您好，有什么可以帮您"));
		in.setFrom(chat.getIntent().getStringExtra("user_id"));
		EMChatManager.getInstance().receiveMessage(in);
		NotificationManager nm = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}
}
