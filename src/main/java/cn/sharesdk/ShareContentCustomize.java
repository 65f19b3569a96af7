package cn.sharesdk;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

/**
 * Adjusts the share content per platform just before it is sent. Sina Weibo shows no link card,
 * so its text is replaced by the given text, which carries the link ("message url").
 */
public class ShareContentCustomize implements ShareContentCustomizeCallback {

	private String text;

	public ShareContentCustomize(String text) {
		this.text = text;
	}

	@Override
	public void onShare(Platform platform, ShareParams paramsToShare) {
		if ("SinaWeibo".equals(platform.getName())) {
			paramsToShare.setText(text);
		}
	}
}
