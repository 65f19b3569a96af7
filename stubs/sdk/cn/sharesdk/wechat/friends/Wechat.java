/*
 * Stand-in for ShareSDK's Wechat platform (微信好友; the SDK is served by no registry): a Platform
 * whose share completes at once (see Platform), with the id 1 that the app's ShareSDK
 * configuration gives it.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat() {
		super(NAME, 1);
	}
}
