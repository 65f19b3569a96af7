/*
 * Hosts a single WebView page and bridges it to native screens. Launch extras supply the URL, a
 * fixed title, a push type and optional toolbar data. The page sends commands through the jsb
 * interface. The WebView clients and the bridge report back by sending messages to mHandler, which
 * applies title, loading, toolbar and file-chooser changes on the main thread. When the page opens
 * a file chooser, its callback is stored through the handler, and onActivityResult later answers
 * it with the picked file or an empty value. Back steps through WebView history before the screen
 * closes.
 */
package com.syvelor.doctor.ui.browser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.bean.JsCNData;
import com.syvelor.doctor.bean.JsParameter;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.WebURLs;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.ui.browser.component.JsCallback;
import com.syvelor.doctor.ui.browser.component.JsToBrowser;
import com.syvelor.doctor.ui.browser.component.WebChromeClientUtil;
import com.syvelor.doctor.ui.browser.component.WebViewClientUtil;
import com.syvelor.doctor.ui.common.component.ChooseBitmapComponet;
import com.syvelor.doctor.ui.home.MainActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.widget.AppWebView;
import com.syvelor.doctor.widget.WebViewTitleBar;
import com.solrazo.app.doctor.R;

import java.io.File;
import java.util.List;

/**
 * Webview
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity {

	private WebViewTitleBar mTopbar;
	private AppWebView mWebView;
	private View mLoadingIv;
	/**
	 * Title from the launch extras or toolbar data; when it is set, titles reported by loaded
	 * pages are ignored.
	 */
	private String mTitle;
	private String mUrl;
	/**
	 * 判断PUSH类型
	 */
	private int type = 0;
	/**
	 * 选择照片的回调
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Array-based chooser callback stored by the SDK 21 message; cancelChooseFile and
	 * confirmChooseFile answer and clear both callbacks together.
	 */
	private ValueCallback<Uri[]> uploadMsg21;

	/**
	 * Built while the activity is constructed on the main thread, so messages sent from the
	 * bridge's WebView thread are handled where views may be changed.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case R.id.handler_dialog_show:
					mLoadingIv.setVisibility(View.VISIBLE);
					break;
				case R.id.handler_dialog_hide:
					mLoadingIv.setVisibility(View.GONE);
					break;
				case R.id.handler_browser_refreshTitle:
					// A fixed title wins: page titles fill the bar only while mTitle is empty.
					if (Func.isEmpty(mTitle))
						mTopbar.setTitle(msg.obj.toString());
					break;
				// Links the client intercepts open in a new WebViewActivity rather than replacing
				// this page.
				case R.id.handler_browser_shouldOverrideUrlLoading:
					Bundle bundle = new Bundle();
					bundle.putString("url", msg.obj.toString());
					UIHelper.jumpTo(WebViewActivity.this, WebViewActivity.class,
							bundle);
					break;
				case R.id.handler_browser_show_right_button:
					final JsCNData cnData = (JsCNData) msg.obj;
					showRightButton(cnData);
					break;
				case R.id.handler_browser_show_buttons:
					// Gson yields null for missing titlebuttondata, and then no buttons are shown.
					if (msg.obj != null) {
						final List<JsParameter> buttonsParams = (List<JsParameter>) msg.obj;
						showTitleButtons(buttonsParams);
					}
					break;
				case R.id.handler_browser_upload_message:
					// The chrome client hands over the page's pending chooser callback here, and
					// it stays stored until onActivityResult or a cancel message answers it.
					mUploadMessage = (ValueCallback<Uri>) msg.obj;
					break;
				case R.id.handler_browser_upload_message_SDK21:
					uploadMsg21 = (ValueCallback<Uri[]>) msg.obj;
					break;
				case R.id.handler_browser_dialog_cancel:
					cancelChooseFile();
					break;
				default:
					break;
			}
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// extra here.
			return false;
		}
	});


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		// initView must run first, because initData uses the title bar and WebView and may remove
		// the jsb interface that initWebView adds.
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the WebView so its page and bridge are released along with the screen.
		mWebView.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWebView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mWebView.onPause();
	}

	private void initData() {
		// getInt gives 0 when the key is absent, so only an explicit 1 changes how back behaves.
		type = mBundle.getInt("push.type.key");
		mTitle = mBundle.getString("title");
		mUrl = mBundle.getString("url");
		mUrl = WebURLs.initUrl(mUrl);
		// Toolbar data passed at launch replaces the title extra and sets up the right button
		// before the page loads.
		if (mBundle.getSerializable("CNData.key") != null) {
			JsCNData cnData = (JsCNData) mBundle
					.getSerializable("CNData.key");
			mTitle = cnData.getTitle();
			showRightButton(cnData);
		}
		mTopbar.setTitle(mTitle);
		// The page commands (jsb) are only for the app's own pages, on its api and web hosts.
		String host = Uri.parse(mUrl).getHost();
		// A URL without a host gives null, which matches neither host, so the interface is removed
		// in that case too.
		if (!Uri.parse(URLs.BASEURL).getHost().equals(host) && !Uri.parse(URLs.BASEURL_WEB).getHost().equals(host)) {
			mWebView.removeJavascriptInterface("jsb");
		}
		mWebView.loadUrl(mUrl);
	}

	private void initView() {
		mTopbar = (WebViewTitleBar) findViewById(R.id.topbar);
		mWebView = (AppWebView) findViewById(R.id.content);
		mLoadingIv = findViewById(R.id.loading);

		initWebView();
	}

	private void initWebView() {
		mWebView.setWebViewClient(new WebViewClientUtil(mHandler));
		mWebView.setWebChromeClient(new WebChromeClientUtil(this, mHandler));
		mWebView.addJavascriptInterface(new JsToBrowser(this, mHandler, jsCallback),
				"jsb");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back steps through WebView history, except on a page whose URL contains error.html,
		// where the screen closes instead.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()
				&& mWebView.getUrl().indexOf("error.html") == -1) {
			mWebView.goBack();// 返回前一个页面
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Opened from a push (type 1): MainActivity is brought to the front, clearing
			// activities above it, before this screen finishes.
			if (1 == type) {
				Intent intent = new Intent();
				intent.setClass(mActivity, MainActivity.class);
				intent.putExtra("push.type.key", type);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mActivity.startActivity(intent);
			}
			finish();
			flag = false;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, whatever the request code, answers pending chooser
		// callbacks empty so the page's file input is not left waiting.
		if (resultCode != RESULT_OK) {
			cancelChooseFile();
			return;
		}
		// ChooseBitmapComponet resolves the returned data to a file path, and an empty path counts
		// as failure.
		if (requestCode == 31002
				|| requestCode == 31001) {// 选择图片
			String filePath = ChooseBitmapComponet.getFilePath(mActivity, requestCode,
					resultCode, data);
			if (!TextUtils.isEmpty(filePath)) {
				Uri result = Uri.fromFile(new File(filePath));
				confirmChooseFile(result);
			} else {
				AppContext.showToast(R.string.choose_bitmap_failed);
				cancelChooseFile();
			}
		}
	}

	private void cancelChooseFile() {
		if (mUploadMessage != null) {
			// The older callback takes null and the SDK 21 one takes an empty array to mean
			// nothing was chosen; each is set to null afterwards so it is answered only once.
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		}
		if (uploadMsg21 != null) {
			uploadMsg21.onReceiveValue(new Uri[] {});
			uploadMsg21 = null;
		}
	}

	private void confirmChooseFile(Uri result) {
		if (result == null) {
			AppContext.showToast(R.string.choose_bitmap_failed);
			cancelChooseFile();
			return;
		}
		// Each pending callback receives the same file, wrapped in a one-element array for the SDK
		// 21 form.
		if (mUploadMessage != null) {
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
		if (uploadMsg21 != null) {
			uploadMsg21.onReceiveValue(new Uri[] { result });
			uploadMsg21 = null;
		}
	}

	/**
	 * 显示Title右边按钮
	 *
	 * @param cnData
	 */
	private void showRightButton(final JsCNData cnData) {
		// An empty value or the literal "false" means no right button is shown.
		final String toolButtonUrl = cnData.getToolbuttonurl();
		if (!Func.isEmpty(toolButtonUrl) && !"false".equals(toolButtonUrl)) {
			mTopbar.setRightBtn(cnData.getToolbutton(),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (toolButtonUrl.indexOf("http://") != -1
									|| toolButtonUrl.indexOf("https://") != -1) {
								SkipActivity.go2Browser(WebViewActivity.this,
										toolButtonUrl, cnData.getToolbutton());
							} else {
								mWebView.loadUrl("javascript:" + toolButtonUrl);
							}
						}
					});
		}
	}

	/**
	 * 显示Title选择按钮
	 *
	 * @param buttonsParams
	 */
	private void showTitleButtons(final List<JsParameter> buttonsParams) {
		// At least two entries are needed; only the first two are used, as the left and right
		// buttons.
		if (buttonsParams != null && buttonsParams.size() >= 2) {
			// The right button is selected whenever the first entry's isselect is not "1".
			if ("1".equals(buttonsParams.get(0)
					.getIsselect())) {
				mTopbar.setCurrentButton("1");
			} else {
				mTopbar.setCurrentButton("2");
			}
			mTopbar.showLlytButtons(buttonsParams.get(0).getTitle(),
					buttonsParams.get(1).getTitle(),
					new WebViewTitleBar.OnButtonsListener() {
						@Override
						public void onLeft() {
							// Each button loads its URL in this same WebView rather than opening a
							// new screen.
							mWebView.loadUrl(buttonsParams.get(0)
									.getUrl());
						}

						@Override
						public void onRight() {
							mWebView.loadUrl(buttonsParams.get(1)
									.getUrl());
						}
					});
		}
	}



	/**
	 * Bridge and share code may call execute off the main thread, so the script is posted to
	 * mHandler before the WebView runs it.
	 */
	private JsCallback jsCallback = new JsCallback(){
		@Override
		public void execute(final String function) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:" + function);
				}
			});
		}
	};
}
