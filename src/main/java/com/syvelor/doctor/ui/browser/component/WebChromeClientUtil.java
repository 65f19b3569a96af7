/*
 * Routes WebView chrome events to the host page as Handler messages. For a file request it first
 * sends the WebView's pending ValueCallback, using the single-Uri form on older systems and the
 * Uri-array form on newer ones, and then opens the ChooseBitmapComponet dialog. Cancelling that
 * dialog sends handler_browser_dialog_cancel, so the host learns no file will come and can answer
 * the callback it is holding.
 */
package com.syvelor.doctor.ui.browser.component;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.syvelor.doctor.ui.common.component.ChooseBitmapComponet;
import com.solrazo.app.doctor.R;

/**
 * 把网页标题交给页面；网页选择文件时弹出拍照/相册选择，等待中的回调交给页面的 Handler，
 * 选好的图片由页面的 onActivityResult 交回网页。
 */
public class WebChromeClientUtil extends WebChromeClient {

	private Fragment mParentFragment;
	private Activity mActivity;
	private Handler mHandler;

	public WebChromeClientUtil(Activity activity, Handler handler) {
		// A null parent means the picker's result goes back to the activity alone.
		this(null, activity, handler);
	}

	/**
	 * parent 不为空时选择图片的结果回到 parent（它再转给内嵌的子 Fragment）
	 */
	public WebChromeClientUtil(Fragment parent, Activity activity, Handler handler) {
		this.mParentFragment = parent;
		this.mActivity = activity;
		this.mHandler = handler;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// A null title is never forwarded, so the host's title only changes to a real string.
		if (title != null) {
			mHandler.obtainMessage(R.id.handler_browser_refreshTitle, title).sendToTarget();
		}
	}

	// Android 3.0 - 4.0
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		// This older signature has no capture value, so an empty one is passed to reach the shared
		// path.
		openFileChooser(uploadMsg, acceptType, "");
	}

	// Android 4.1 - 4.4
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		// The callback travels as the message's obj. The host must keep it and call
		// onReceiveValue, or the page's file input stays waiting.
		mHandler.obtainMessage(R.id.handler_browser_upload_message, uploadMsg).sendToTarget();
		showChooser();
	}

	// Android 5.0 以上
	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		// Returning true tells the WebView that the app now owns filePathCallback and will answer
		// it.
		mHandler.obtainMessage(R.id.handler_browser_upload_message_SDK21, filePathCallback).sendToTarget();
		showChooser();
		return true;
	}

	private void showChooser() {
		ChooseBitmapComponet.create(mActivity, mParentFragment, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The host hears about a cancel only through this message. Without it, the
				// callback it stored would never be answered.
				mHandler.sendEmptyMessage(R.id.handler_browser_dialog_cancel);
			}
		});
	}
}
