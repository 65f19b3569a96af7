/*
 * Checks the in-app browser screen against the test backend. It covers how the screen builds the
 * loaded URL and title, the commands a page sends through the JavaScript interface named jsb, Back
 * handling with page history, the error page and launches from a push, and two viewers, the image
 * pager and the full-screen text. Pages are never really loaded. The tests call the WebView's
 * client callbacks and the interface directly through Robolectric shadows, then idle the main
 * looper so that work posted by those calls has run before the assertions.
 */
package com.syvelor.doctor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.bean.ConsultChatList;
import com.syvelor.doctor.bean.ImageResult;
import com.syvelor.doctor.bean.JsParameter;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.WebURLs;
import com.syvelor.doctor.ui.browser.WebViewActivity;
import com.syvelor.doctor.ui.browser.component.JsToBrowser;
import com.syvelor.doctor.ui.circle.DoctorInfoActivity;
import com.syvelor.doctor.ui.common.activity.FullScreenContentAcitivity;
import com.syvelor.doctor.ui.common.activity.ImagesActivity;
import com.syvelor.doctor.ui.home.MainActivity;
import com.syvelor.doctor.ui.mypatient.PatientClassifyActivity;
import com.syvelor.doctor.ui.myzone.money.MyAccountActivity;
import com.syvelor.doctor.ui.myzone.user.InvitePatientActivity;
import com.syvelor.doctor.ui.view.ChatViewPatientText;
import com.solrazo.app.doctor.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The in-app browser with the page's commands, and the image and text viewers. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

	/**
	 * Every test here ends with TestBackend.settle, so the shared backend is settled between
	 * tests.
	 */
	@After
	public void settle() {
		TestBackend.settle();
	}

	/**
	 * The page address most tests use. It is on the app's web host, so the screen installs the
	 * page interface for it.
	 */
	static final String PAGE = "http://web.example/cn_activity/notice/upgrade";

	/**
	 * Builds the screen through create, start and resume with the given extras, so the first URL
	 * is already loaded when this returns.
	 */
	static WebViewActivity browser(Bundle extras) {
		return Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtras(extras)).setup().get();
	}

	/**
	 * The two extras the screen reads. An empty title lets the page's own title show.
	 */
	static Bundle extras(String url, String title) {
		Bundle b = new Bundle();
		b.putString("url", url);
		b.putString("title", title);
		return b;
	}

	static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.content);
	}

	/** The page calls window.jsb.startView(json), as its script would. */
	static void command(Activity a, String type, String data) {
		// The interface exists only when the screen installed it for its URL, so on a foreign host
		// this would yield null. The data is inserted as raw JSON, not quoted, so callers pass an
		// object literal such as "{}".
		JsToBrowser jsb = (JsToBrowser) shadowOf(web(a)).getJavascriptInterface("jsb");
		jsb.startView("{\"cntype\":\"" + type + "\",\"cndata\":" + data + "}");
		// The command's effects are posted to the main thread, so the looper is idled before
		// anything is checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void browserShowsTitleButtonsHistoryAndErrorPage() throws Exception {
		TestBackend.login("13800000001");
		WebViewActivity a = browser(extras(PAGE, ""));
		WebView web = web(a);
		// The loaded URL is PAGE passed through WebURLs.initUrl, which adds the login signature as
		// a query parameter.
		assertEquals(WebURLs.initUrl(PAGE), shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("msg_signature="));
		// With no title from the caller, the title the page reports is shown once the posted
		// update runs.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "平台公告");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("平台公告", TestBackend.text(a, R.id.txt_title));

		// A toolButton command shows the right button with the given label, and tapping it opens
		// the given URL. Both the http and the https address are passed through unchanged.
		command(a, "toolButton", "{\"toolbutton\":\"帮助\",\"toolbuttonurl\":\"http://web.example/cn/service/helpForDoctor\"}");
		TextView right = (TextView) a.findViewById(R.id.btn_right);
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals("帮助", right.getText().toString());
		right.performClick();
		Intent help = shadowOf(a).getNextStartedActivity();
		assertEquals("http://web.example/cn/service/helpForDoctor", help.getStringExtra("url"));
		command(a, "toolButton", "{\"toolbutton\":\"帮助\",\"toolbuttonurl\":\"https://web.example/cn/service/helpForDoctor\"}");
		right.performClick();
		help = shadowOf(a).getNextStartedActivity();
		assertEquals("https://web.example/cn/service/helpForDoctor", help.getStringExtra("url"));

		// A titlebutton command replaces the title with a row of buttons, and tapping the right
		// one loads its URL in the same view.
		command(a, "titlebutton", "{\"titlebuttondata\":[{\"isselect\":\"1\",\"title\":\"全部\",\"url\":\"http://web.example/a\"},"
				+ "{\"isselect\":\"0\",\"title\":\"我的\",\"url\":\"http://web.example/b\"}]}");
		assertEquals(View.VISIBLE, a.findViewById(R.id.llyt_title_buttons).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.txt_title).getVisibility());
		a.findViewById(R.id.btn_change_right).performClick();
		assertEquals("http://web.example/b", shadowOf(web).getLastLoadedUrl());

		// Back walks the page history, then leaves
		shadowOf(web).setCanGoBack(true);
		// When the view can go back, Back calls goBack once and the screen stays open.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(!a.isFinishing());
		// a failed load shows the error page, from which Back leaves at once
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", PAGE);
		// The error is answered by loading the bundled error page. Its asset path is the URL with
		// the asset prefix removed, and the whole file is read in one token to find the failure
		// text.
		assertEquals(WebURLs.LOAD_URL_ERROR, shadowOf(web).getLastLoadedUrl());
		java.io.InputStream page = a.getAssets().open(WebURLs.LOAD_URL_ERROR.replace("file:///android_asset/", ""));
		assertTrue(new java.util.Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("页面加载失败"));
		// From the error page, Back finishes the screen at once, and the goBack count stays at 1.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(a.isFinishing());

		// opened from a push: Back goes to the main screen; a title given by the caller stays
		Bundle push = extras(PAGE, "活动");
		// With the push type extra set to 1, the caller's title wins over the page's, and Back
		// starts the main screen carrying the same extra.
		push.putInt("push.type.key", 1);
		WebViewActivity p = browser(push);
		shadowOf(web(p)).getWebChromeClient().onReceivedTitle(web(p), "平台公告");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("活动", TestBackend.text(p, R.id.txt_title));
		p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent home = TestBackend.next(p, MainActivity.class);
		assertEquals(1, home.getIntExtra("push.type.key", 0));
	}

	@Test
	public void pageCommandsOpenTheirScreens() {
		TestBackend.login("13800000001");
		WebViewActivity a = browser(extras(PAGE, "公告"));
		// A link command opens a new browser screen with the given URL and title.
		command(a, "link", "{\"openurl\":\"http://web.example/x\",\"title\":\"链接\"}");
		Intent link = shadowOf(a).getNextStartedActivity();
		assertEquals("http://web.example/x", link.getStringExtra("url"));
		WebViewActivity linked = Robolectric.buildActivity(WebViewActivity.class, link).setup().get();
		assertEquals("链接", TestBackend.text(linked, R.id.txt_title));
		// the page commands are for the app's own pages, on its web and api hosts, and no other
		assertNotNull(shadowOf(web(linked)).getJavascriptInterface("jsb"));
		// The interface is also installed for the help page on the api host, but not for a page on
		// another host.
		assertNotNull(shadowOf(web(browser(extras(URLs.URL_SERVICE_HELP, "")))).getJavascriptInterface("jsb"));
		assertNull(shadowOf(web(browser(extras("http://other.example/x", "")))).getJavascriptInterface("jsb"));

		// gotoHome opens the main screen. Telephone opens the dialer with the number rather than
		// placing a call. doctorinfo opens that doctor's profile, and invitedpatient and myaccount
		// open their own screens.
		command(a, "gotoHome", "{}");
		TestBackend.next(a, MainActivity.class);
		command(a, "Telephone", "{\"tel\":\"4000000000\"}");
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		command(a, "doctorinfo", "{\"doctorid\":\"d2\"}");
		Intent doctor = TestBackend.next(a, DoctorInfoActivity.class);
		assertEquals("d2", doctor.getStringExtra("doctor_id"));
		command(a, "invitedpatient", "{}");
		TestBackend.next(a, InvitePatientActivity.class);
		command(a, "myaccount", "{}");
		TestBackend.next(a, MyAccountActivity.class);
		// Article commands carry a list of articles. sendarticleone opens patient grouping with
		// massType "7" and the first article, while sendarticle returns the whole list, here one
		// item, as the screen's result and finishes the screen.
		String article = "{\"sendarticledata\":[{\"isselect\":\"1\",\"title\":\"文章\",\"url\":\"http://web.example/a1\"}]}";
		command(a, "sendarticleone", article);
		Intent one = TestBackend.next(a, PatientClassifyActivity.class);
		assertEquals("7", one.getStringExtra("massType"));
		assertEquals("文章", ((JsParameter) one.getSerializableExtra("JsParameter.key")).getTitle());

		command(a, "sendarticle", article);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(1, ((List<?>) shadowOf(a).getResultIntent().getSerializableExtra("JsParameter.key")).size());
		assertTrue(a.isFinishing());
		// The first screen has already finished, so goBack is tried on a fresh one, and it
		// finishes that screen too.
		WebViewActivity b = browser(extras(PAGE, "公告"));
		command(b, "goBack", "{}");
		assertTrue(b.isFinishing());
	}

	@Test
	public void imageViewerPagesAndCloses() {
		// Two image URLs are passed with index 1, so the pager starts on the second image.
		ArrayList<ImageResult> images = new ArrayList<ImageResult>();
		for (String u : new String[] { "http://cdn.example/img/case1.png", "http://cdn.example/img/case2.png" }) {
			ImageResult r = new ImageResult();
			r.setUrl(u);
			images.add(r);
		}
		Bundle b = new Bundle();
		b.putSerializable("images", images);
		b.putInt("index", 1);
		ImagesActivity a = Robolectric.buildActivity(ImagesActivity.class, new Intent().putExtras(b)).setup().get();
		ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// Tapping the image in the pager's first child view closes the viewer.
		pager.getChildAt(0).findViewById(R.id.image).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void chatTextOpensFullScreenOnDoubleTapAndCopiesOnLongPress() {
		// A browser screen serves only as the host context for the chat row view.
		WebViewActivity host = browser(extras(PAGE, "公告"));
		ChatViewPatientText row = new ChatViewPatientText(host);
		// The row is bound to a patient message parsed from JSON, with just the two fields the
		// view shows.
		row.setBean(new Gson().fromJson("{\"ask_content\":\"血压多少算正常？\",\"record_time\":\"09:00\"}",
				ConsultChatList.ConsultChat.class), 0, 0);
		View text = row.findViewById(R.id.content);
		// Two clicks in a row count as a double tap and open the full-screen text, and a tap there
		// closes it.
		text.performClick();
		text.performClick();
		Intent full = TestBackend.next(host, FullScreenContentAcitivity.class);
		FullScreenContentAcitivity f = Robolectric.buildActivity(FullScreenContentAcitivity.class, full).setup().get();
		TextView content = (TextView) f.findViewById(R.id.content);
		assertEquals("血压多少算正常？", content.getText().toString());
		content.performClick();
		assertTrue(f.isFinishing());

		// A long press copies the text to the clipboard and confirms with a toast.
		text.performLongClick();
		ClipboardManager cbm = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("血压多少算正常？", cbm.getText().toString());
		assertEquals(host.getString(R.string.chat_copy_message), ShadowToast.getTextOfLatestToast());
	}
}
