/*
 * Abstract base for share dialogs that holds a JavaScript callback and function name, so a
 * finished share can notify page script. Success is reported along two paths: the
 * sinaShareCallback field, and the listener that setShareCallBack installs on a ShareSDK Platform.
 * Both run jsCallback.execute(mFunction) only if setJsCallback supplied a non-null callback before
 * the share completes.
 */
package com.syvelor.doctor.widget;

import android.app.Dialog;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.listener.ShareCallback;
import com.syvelor.doctor.ui.browser.component.JsCallback;

import java.util.HashMap;

public abstract class AShareDialog extends Dialog {

	public AShareDialog(Context context) {
		super(context);
	}

	public AShareDialog(Context context, int theme) {
		super(context, theme);
	}

	public AShareDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	protected JsCallback jsCallback;
	protected String mFunction;
	/**
	 * Defaults to false. In this class only setJsShare changes it.
	 */
	protected boolean mIsJsShare = false;

	/**
	 * Either argument may be null. A null callback turns off the script notification on both
	 * success paths.
	 */
	public void setJsCallback(JsCallback jsCallback, String mFunction) {
		this.jsCallback = jsCallback;
		this.mFunction = mFunction;
	}

	public void setJsShare(boolean isJsShare) {
		this.mIsJsShare = isJsShare;
	}

	/**
	 * Only onSuccess acts. Failure and cancel are silently ignored here, unlike the platform
	 * listener, which shows a toast for every outcome.
	 */
	protected ShareCallback sinaShareCallback = new ShareCallback() {

		@Override
		public void onSuccess() {
			if (jsCallback != null) {
				jsCallback.execute(mFunction);
			}
		}

		@Override
		public void onFailed() {
		}

		@Override
		public void onCancel() {
		}

	};

	/**
	 * Replaces any action listener already set on the given platform. Every outcome shows a toast,
	 * but only onComplete also runs the stored JS function.
	 */
	public void setShareCallBack(Platform wechat) {
		wechat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
				AppContext.showToast("分享成功");
				if (jsCallback != null) {
					jsCallback.execute(mFunction);
				}
			}

			@Override
			public void onError(Platform platform, int i, Throwable throwable) {
				AppContext.showToast("分享失败");
			}

			@Override
			public void onCancel(Platform platform, int i) {
				AppContext.showToast("取消成功");
			}
		});
	}
}
