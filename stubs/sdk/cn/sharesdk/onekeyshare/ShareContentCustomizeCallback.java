/*
 * Stand-in for ShareSDK's onekeyshare ShareContentCustomizeCallback (the SDK is served by no
 * registry): OnekeyShare.show lets it change the content for the chosen platform just before the
 * share.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
