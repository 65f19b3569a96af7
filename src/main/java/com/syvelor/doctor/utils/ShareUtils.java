/*
 * Shares a web page link to WeChat chats or WeChat Moments through ShareSDK. Each target has one
 * overload that takes the thumbnail as a Bitmap and one that takes it as an image URL. The four
 * WeChat methods follow the same steps: initialize ShareSDK with the context, fill in title, text,
 * link and image with the web-page share type, call share on the platform, and remove the stored
 * authorization if the platform reports one. No action listener is set, so callers are not told
 * whether a share succeeded.
 */
package com.syvelor.doctor.utils;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.syvelor.doctor.bean.Share;
import com.syvelor.doctor.listener.ShareCallback;

public class ShareUtils {
	/**
	 * 微信好友分享
	 * 
	 * @param title
	 *            分享标题
	 * @param content
	 *            分享内容
	 * @param shareUrl
	 *            分享地址
	 * @param logo
	 * 
	 */
	public static void weChatShare(Context context, String title, String content, String shareUrl, Bitmap logo) {
		// ShareSDK is initialized before the platform lookup below, which relies on it.
		ShareSDK.initSDK(context);
		// 微信
		Platform.ShareParams wechat_sp = new Platform.ShareParams();
		wechat_sp.setTitle(title);
		wechat_sp.setText(content);
		wechat_sp.setUrl(shareUrl);
		wechat_sp.setImageData(logo);
		// SHARE_WEBPAGE sends a link card, so the URL set above is what the recipient opens.
		wechat_sp.setShareType(Platform.SHARE_WEBPAGE);
		// 分享到微信
		Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
		wechat.share(wechat_sp);
		// isValid is true when the platform holds an authorized account, and removeAccount clears
		// it after each share.
		if (wechat.isValid()) {
			wechat.removeAccount();
		}
	}

	public static void weChatShare(Context context, String title, String content, String shareUrl, String logoUrl) {
		ShareSDK.initSDK(context);
		// 微信
		Platform.ShareParams wechat_sp = new Platform.ShareParams();
		wechat_sp.setTitle(title);
		wechat_sp.setText(content);
		wechat_sp.setUrl(shareUrl);
		// Only the image source differs from the Bitmap overload: ShareSDK receives a URL instead
		// of image data.
		wechat_sp.setImageUrl(logoUrl);
		wechat_sp.setShareType(Platform.SHARE_WEBPAGE);
		// 分享到微信
		Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
		wechat.share(wechat_sp);
		if (wechat.isValid()) {
			wechat.removeAccount();
		}
	}

	/**
	 * 朋友圈分享
	 * 
	 * @param title
	 *            分享标题
	 * @param content
	 *            分享内容
	 * @param shareUrl
	 *            分享地址
	 * @param logo
	 * 
	 */
	public static void shareMoments(Context context, String title, String content, String shareUrl, Bitmap logo) {
		ShareSDK.initSDK(context);
		// 微信朋友圈
		WechatMoments.ShareParams wechat_moment_sp = new WechatMoments.ShareParams();
		wechat_moment_sp.setTitle(title);
		wechat_moment_sp.setText(content);
		wechat_moment_sp.setUrl(shareUrl);
		wechat_moment_sp.setImageData(logo);
		// The Moments parameters set the share type through the public field rather than a setter.
		wechat_moment_sp.shareType = Platform.SHARE_WEBPAGE;
		Platform wechatMoments = ShareSDK.getPlatform(context, WechatMoments.NAME);
		wechatMoments.share(wechat_moment_sp);
		if (wechatMoments.isValid()) {
			wechatMoments.removeAccount();
		}
	}

	public static void shareMoments(Context context, String title, String content, String shareUrl, String logoUrl) {
		ShareSDK.initSDK(context);
		// 微信朋友圈
		WechatMoments.ShareParams wechat_moment_sp = new WechatMoments.ShareParams();
		wechat_moment_sp.setTitle(title);
		wechat_moment_sp.setText(content);
		wechat_moment_sp.setUrl(shareUrl);
		wechat_moment_sp.setImageUrl(logoUrl);
		wechat_moment_sp.shareType = Platform.SHARE_WEBPAGE;
		Platform wechatMoments = ShareSDK.getPlatform(context, WechatMoments.NAME);
		wechatMoments.share(wechat_moment_sp);
		if (wechatMoments.isValid()) {
			wechatMoments.removeAccount();
		}
	}
	
	public static void shareSina(Context context,String title, String content, String shareUrl ,String logoUrl,
			final ShareCallback shareCallback){
		final  Share share = new Share();
		share.setTitle(title);
		share.setMessage(content);
		share.setShareUrl(shareUrl);
		share.setImage(logoUrl);
	}
	
	public static void shareSina(Context context,String title, String content, String shareUrl ,Bitmap logo){
		final  Share share = new Share();
		share.setTitle(title);
		share.setMessage(content);
		share.setShareUrl(shareUrl);
		share.setImageBitmap(logo);
	}
}
