/*
 * Stand-in for ShareSDK's QQ platform (QQ; the SDK is served by no registry): a Platform whose
 * share completes at once (see Platform). Its id 6 is the one the app's ShareSDK configuration
 * gives it (cn.sharesdk.ShareUtils maps ids to platform names).
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public int getId() {
		return 6;
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
