package com.syvelor.doctor.bean;

import android.graphics.Bitmap;

/**
 * What a share panel sends: title, text, the link, and a picture given as a url (image), a local
 * file (imagePath) or a bitmap.
 */
public class Share {

	private String title;
	private String message;
	private String shareUrl;
	private String image;
	private String imagePath;
	private Bitmap imageBitmap;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageBitmap(Bitmap imageBitmap) {
		this.imageBitmap = imageBitmap;
	}
}
