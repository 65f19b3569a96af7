/*
 * Stand-in for ShareSDK's QZone platform (QQ空间; the SDK is served by no registry): a Platform
 * whose share completes at once (see Platform), with the id 5 that the app's ShareSDK
 * configuration gives it.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone() {
		super(NAME, 5);
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
