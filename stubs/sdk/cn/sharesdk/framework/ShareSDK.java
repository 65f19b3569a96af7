/*
 * Stand-in for ShareSDK's ShareSDK entry class (the SDK is served by no registry): hands out the
 * stand-in platforms by name (Wechat, WechatMoments, QZone, QQ; null for any other name).
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	/** Nothing to set up without a network. */
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		for (Platform platform : new Platform[] { new Wechat(), new WechatMoments(), new QZone(), new QQ() }) {
			if (platform.getName().equals(name)) {
				return platform;
			}
		}
		return null;
	}
}
