/*
 * Stand-in for ShareSDK's QQ platform (QQ; the SDK is served by no registry): a Platform
 * whose share completes at once (see Platform), with the id 6 that the app's ShareSDK
 * configuration gives it.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ() {
		super(NAME, 6);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
