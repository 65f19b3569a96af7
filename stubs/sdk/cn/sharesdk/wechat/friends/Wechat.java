/*
 * Stand-in for ShareSDK's Wechat platform (微信好友; the SDK is served by no registry): a Platform whose
 * share completes at once (see Platform). Its id 1 is the one the app's ShareSDK configuration
 * gives it (cn.sharesdk.ShareUtils maps ids to platform names).
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public int getId() {
		return 1;
	}
}
