/*
 * Stand-in for ShareSDK's WechatMoments platform (微信朋友圈; the SDK is served by no registry): a Platform whose
 * share completes at once (see Platform). Its id 2 is the one the app's ShareSDK configuration
 * gives it (cn.sharesdk.ShareUtils maps ids to platform names).
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public int getId() {
		return 2;
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
