/*
 * Stand-in for ShareSDK's OnekeyShare panel (the SDK is served by no registry). There is no panel
 * to tap here: show() shares at once on the first platform of the panel that is not hidden (panel
 * order Wechat, WechatMoments, QZone, QQ, as the app's platform ids sort them), with the content
 * set through the setters, after the ShareContentCustomizeCallback (if set) has adjusted it; the
 * callback set with setCallback then hears the platform's outcome (see Platform.share).
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashSet;
import java.util.Set;

public class OnekeyShare {

	private static final String[] PANEL = { Wechat.NAME, WechatMoments.NAME, QZone.NAME, QQ.NAME };

	private final Set<String> hidden = new HashSet<String>();
	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String imageUrl;
	private String url;
	private String siteUrl;
	private ShareContentCustomizeCallback customizeCallback;
	private PlatformActionListener callback;

	/** The real panel shares without single sign-on then; nothing to do without a client app. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void addHiddenPlatform(String platform) {
		hidden.add(platform);
	}

	public void show(Context context) {
		for (String name : PANEL) {
			if (!hidden.contains(name)) {
				share(ShareSDK.getPlatform(context, name));
				return;
			}
		}
	}

	private void share(Platform platform) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.title = title;
		params.titleUrl = titleUrl;
		params.text = text;
		params.imagePath = imagePath;
		params.imageUrl = imageUrl;
		params.url = url;
		params.siteUrl = siteUrl;
		params.shareType = Platform.SHARE_WEBPAGE;
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, params);
		}
		platform.setPlatformActionListener(callback);
		platform.share(params);
	}
}
