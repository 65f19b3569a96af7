/*
 * Stand-in for ShareSDK's Platform (the SDK is served by no registry). There is no network and no
 * client app here: share() logs what would be shared and then tells the listener, on the main
 * thread, that the share completed (onComplete with ACTION_SHARE). No account is ever authorized,
 * so isValid() is false.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public abstract class Platform {

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_WEBPAGE = 4;

	public static final int ACTION_SHARE = 9;

	private final String name;
	private final int id;
	private PlatformActionListener listener;

	protected Platform(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	/** The platform's id in the app's ShareSDK configuration (cn.sharesdk.ShareUtils maps ids to platforms). */
	public int getId() {
		return id;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public boolean isValid() {
		return false;
	}

	public void removeAccount() {
	}

	public void share(ShareParams params) {
		Log.i("ShareSDK", getName() + " share: title=" + params.title + " text=" + params.text + " url="
				+ params.url + " titleUrl=" + params.titleUrl + " imageUrl=" + params.imageUrl
				+ " imagePath=" + params.imagePath + " shareType=" + params.shareType);
		final PlatformActionListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			});
		}
	}

	/** The content of one share. */
	public static class ShareParams {

		public String title;
		public String text;
		public String url;
		public String titleUrl;
		public String siteUrl;
		public String comment;
		public String imageUrl;
		public String imagePath;
		public Bitmap imageData;
		public int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
