/*
 * Turns page-loading events into Handler messages. Start and finish show or hide the loading
 * dialog, and http or https links are handed to the host instead of loading here. A load error
 * makes the same WebView load the local error page.
 */
package com.syvelor.doctor.ui.browser.component;

import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvelor.doctor.constants.WebURLs;
import com.solrazo.app.doctor.R;

/**
 * 网页加载状态交给页面的 Handler：开始/结束加载显示隐藏 loading，点击的网页链接在新的浏览页打开，
 * 加载失败显示本地错误页。
 */
public class WebViewClientUtil extends WebViewClient {

	private Handler mHandler;

	public WebViewClientUtil(Handler handler) {
		this.mHandler = handler;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// This fires for every page start, including the error page loaded below, so each start
		// pairs with a hide from onPageFinished.
		mHandler.sendEmptyMessage(R.id.handler_dialog_show);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		mHandler.sendEmptyMessage(R.id.handler_dialog_hide);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// 网页链接交给页面打开新的浏览页，其他(本地错误页、javascript: 等)留在当前 WebView
		if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
			// Returning true stops this WebView from loading the link itself. The host receives
			// the url as the message obj.
			mHandler.obtainMessage(R.id.handler_browser_shouldOverrideUrlLoading, url).sendToTarget();
			return true;
		}
		// False lets the WebView load the url itself.
		return false;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// This runs after super, so the error page replaces whatever the failed load left in the
		// view.
		view.loadUrl(WebURLs.LOAD_URL_ERROR);
	}
}
