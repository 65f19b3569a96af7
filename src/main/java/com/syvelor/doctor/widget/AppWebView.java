/*
 * WebView subclass whose constructors all run the same settings setup. That setup enables
 * JavaScript, DOM storage, a database and the app cache, with both the database and the app cache
 * kept in the application's cache directory. The app cache is capped at 1024*1024*20 = 20,971,520
 * bytes. destroy() tears the view down in order (free memory, detach clients, stop loading, clear
 * history, leave the parent) before the platform destroy, and logs any exception instead of
 * throwing it.
 */
package com.syvelor.doctor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AppWebView extends WebView {

	public AppWebView(Context context) {
		super(context);
		init(context);
	}

	public AppWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AppWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init(Context context) {
		// Requests focus as soon as the view is touched, so page input fields can take focus.
		requestFocusFromTouch();
		setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDefaultTextEncodingName("UTF-8");// 设置默认的文字编码
		getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); //提高渲染的优先级
		getSettings().setAllowFileAccess(true); // 启用或禁止 WebView 访问文件数据
		getSettings().setLoadsImagesAutomatically(true);//自动加载图片
		//启用 DOM 存储
		getSettings().setDomStorageEnabled(true);
		//启用数据库 
		getSettings().setDatabaseEnabled(true);
		//设置数据库路径 
		getSettings().setDatabasePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
		//启用应用缓存 
		getSettings().setAppCacheEnabled(true);
		//设置应用缓存路径 
		getSettings().setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
		// setAppCacheMaxSize()   设置App 缓存的最大尺寸。 
		getSettings().setAppCacheMaxSize(1024*1024*20);
		getSettings().setDisplayZoomControls(false);//不显示缩放控件
		// With overview mode below, pages follow their viewport meta width and start zoomed out to
		// fit the screen width.
		getSettings().setUseWideViewPort(true);

		getSettings().setLoadWithOverviewMode(true);//缩放至屏幕的大小(适应手机屏幕大小)
	}

	@Override
	public void destroy() {
		try {
			freeMemory();
			// Clients are cleared before stopping the load, so callbacks fired during teardown no
			// longer reach client objects.
			super.setWebViewClient(null);
			super.setWebChromeClient(null);
			this.stopLoading();
			this.clearHistory();
			// The view is removed from its parent before super.destroy(), because a WebView should
			// be detached from the view hierarchy before it is destroyed.
			ViewGroup parent = (ViewGroup) this.getParent();
			if (parent != null) {
				parent.removeView(this);
			}
			removeAllViews();
			super.destroy();
		} catch (Exception e) {
			Log.e("AppWebView", e.getMessage());
		}
	}

}
