/*
 * Stand-in for ShareSDK's WechatMoments platform (微信朋友圈; the SDK is served by no registry): a Platform
 * whose share completes at once (see Platform), with the id 2 that the app's ShareSDK
 * configuration gives it.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments() {
		super(NAME, 2);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
