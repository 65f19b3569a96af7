/*
 * Builds a one-key share dialog from a Share bean and reports the outcome as toasts and, when a
 * callback is given, as a JavaScript call. The two shorter showShare overloads fill the missing
 * arguments with null or an empty string and hand off to the five-argument one. That overload
 * initializes ShareSDK, fills an OnekeyShare (a new one when none is passed), attaches a result
 * listener and shows the dialog. Every listener outcome goes through toast, which posts the
 * message to UIHandler.
 */
package cn.sharesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.syvelor.doctor.bean.Share;
import com.syvelor.doctor.ui.browser.component.JsCallback;
import com.mob.tools.utils.R;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;

public class ShareUtils {

	public static void showShare(Activity activity, Share share){

		// With a null callback the function name is never read, so the empty string here has no
		// effect.
		showShare(activity,share, null, "");
	}

	public static void showShare(final Activity activity, Share share,JsCallback jsCallback,String function) {
		showShare(activity,share, null, jsCallback, function);
	}

	public static void showShare(final Activity activity, Share share,
			OnekeyShare oks,final JsCallback jsCallback,final String function) {
		ShareSDK.initSDK(activity);
		if(oks==null){
			oks=new OnekeyShare();
		}
		oks.disableSSOWhenAuthorize();

		oks.setTitle(share.getTitle());
		oks.setTitleUrl(share.getShareUrl());
		oks.setText(share.getMessage());
		// A remote image takes priority over a local path. If the image loader's disk cache
		// already holds that URL, the cached file's path is used; otherwise the URL is passed on.
		if (!TextUtils.isEmpty(share.getImage())) {
			// 优先使用已缓存的图片文件
			File imgFile = ImageLoader.getInstance().getDiskCache().get(share.getImage());
			if (imgFile != null) {
				oks.setImagePath(imgFile.getPath());
			} else {
				oks.setImageUrl(share.getImage());
			}
		} else if (!TextUtils.isEmpty(share.getImagePath())) {
			oks.setImagePath(share.getImagePath());
		}
		oks.setUrl(share.getShareUrl());
		oks.setSiteUrl(share.getShareUrl());

		// The customizer gets the message and the share URL joined by one space, for example
		// "Hello" and u give "Hello u".
		oks.setShareContentCustomizeCallback(new ShareContentCustomize(
				share.getMessage()+" "+share.getShareUrl()));
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				toast(activity, "ssdk_oks_share_failed");

			}

			@Override
			public void onComplete(Platform platform, int arg1,
					HashMap<String, Object> arg2) {

				toast(activity, "ssdk_oks_share_completed");
				if (jsCallback != null) {
					String where = "";
					// 判断指定平台
					switch (platform.getId()) {
						case 1:
							where = "weChatFriend";
							break;
						case 2:
							where = "weChatFriendCircle";
							break;
						case 4:
							where = "weibo";
							break;
						case 5:
							where = "qqspace";
							break;
						case 6:
							where = "qq";
							break;
					}
					// For example, function "onShared" on platform id 4 produces the script
					// "onShared('weibo')".
					jsCallback.execute(function + "('" + where + "')");
				}
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				toast(activity, "ssdk_oks_share_canceled");

			}
		});

		oks.show(activity);
	}

	// 在Ui线程提示ShareSDK返回结果
	private static void toast(final Context context, final String stringOrName) {
		UIHandler.sendEmptyMessage(0, new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// The argument is first tried as a string resource name. A positive id shows that
				// resource; otherwise the argument itself is shown as literal text.
				int id = R.getStringRes(context, stringOrName);
				if (id > 0) {
					Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, stringOrName, Toast.LENGTH_SHORT)
							.show();
				}
				return false;
			}
		});
	}
}
