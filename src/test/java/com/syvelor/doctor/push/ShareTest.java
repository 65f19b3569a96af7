/*
 * Logs in a fresh doctor, opens WebViewActivity on a page and calls the page's jsb interface with
 * a sharedoctor request that names onShared as its callback. After the main looper idles, it
 * expects a WeChat share logged under the ShareSDK tag with the doctor title and share url. It
 * also expects a share-completed toast, and the callback loaded into the WebView with the platform
 * name.
 */
package com.syvelor.doctor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.syvelor.doctor.TestBackend;
import com.syvelor.doctor.ui.browser.WebViewActivity;
import com.syvelor.doctor.ui.browser.component.JsToBrowser;
import com.solrazo.app.doctor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Recommend this doctor from a page on the ShareSDK stand-in (WeChat and Moments invites: myzone.InviteTest). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@After
	public void settle() {
		TestBackend.settle();
	}

	/**
	 * Scans every ShareSDK log line and keeps the last one that starts with the platform and "
	 * share:", or returns null if there is none.
	 */
	private static String lastShare(String platform) {
		String last = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareSDK")) {
			if (item.msg.startsWith(platform + " share:")) {
				last = item.msg;
			}
		}
		return last;
	}

	@Test
	public void recommendDoctorFromAPageCallsThePageBackWithThePlatform() {
		TestBackend.login(TestBackend.register());
		Intent intent = new Intent().putExtra("url", "http://web.example/health/list");
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.content);
		JsToBrowser jsb = (JsToBrowser) shadowOf(web).getJavascriptInterface("jsb");
		// cndata is a JSON string nested inside the JSON, hence the escaped quotes; its
		// sharecallback names the page function to call back.
		jsb.startView("{\"cntype\":\"sharedoctor\",\"cndata\":\"{\\\"sharecallback\\\":\\\"onShared\\\"}\"}");
		shadowOf(Looper.getMainLooper()).idle();

		// The callback arrives as a javascript: URL with the platform as its single quoted
		// argument.
		assertEquals("javascript:onShared('weChatFriend')", shadowOf(web).getLastLoadedUrl());
		assertEquals(page.getString(R.string.ssdk_oks_share_completed), ShadowToast.getTextOfLatestToast());
		String shared = lastShare("Wechat");
		// shared is passed as the assertion message, so a failure prints the whole logged share
		// line.
		assertTrue(shared, shared.contains("title=医生助手来了，让您久等！"));
		assertTrue(shared, shared.contains("url=http://www.doctor-share.example"));
	}
}
