/*
 * Stand-in for ShareSDK's QZone platform (QQ空间; the SDK is served by no registry): a Platform whose
 * share completes at once (see Platform). Its id 5 is the one the app's ShareSDK configuration
 * gives it (cn.sharesdk.ShareUtils maps ids to platform names).
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public int getId() {
		return 5;
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
