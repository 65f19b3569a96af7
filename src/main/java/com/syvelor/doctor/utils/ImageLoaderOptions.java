/*
 * Builds Universal Image Loader display options: avatar sets pass one drawable to getOptions for
 * the loading, empty-address and failed states, while the plain set shows no placeholder; all sets
 * honour EXIF orientation and decode to RGB_565.
 */
package com.syvelor.doctor.utils;

import android.graphics.Bitmap;

import com.solrazo.app.doctor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载参数. Every set caches in memory and on disk.
 */
public class ImageLoaderOptions {

	/**
	 * 医生头像
	 */
	public static DisplayImageOptions getAvatarOptions() {
		return getOptions(R.drawable.avatar_default, R.drawable.avatar_default,
				R.drawable.avatar_default);
	}

	/**
	 * 患者头像: 默认图按性别 ("1"/"男" 男, "2"/"女" 女)
	 */
	public static DisplayImageOptions getAvatarOptions(String sex) {
		int res;
		// Both the code and the Chinese word are accepted, so "2" and "女" both give the woman
		// icon; null or any other value falls through to the generic avatar.
		if ("1".equals(sex) || "男".equals(sex)) {
			res = R.drawable.ic_patient_man;
		} else if ("2".equals(sex) || "女".equals(sex)) {
			res = R.drawable.ic_patient_woman;
		} else {
			res = R.drawable.avatar_default;
		}
		return getOptions(res, res, res);
	}

	/**
	 * 普通图片, 没有默认图
	 */
	public static DisplayImageOptions getDefaultImageOptions() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * @param loadingRes 加载中显示的图
	 * @param emptyRes 地址为空时显示的图
	 * @param failRes 加载失败时显示的图
	 */
	public static DisplayImageOptions getOptions(int loadingRes, int emptyRes, int failRes) {
		// RGB_565 uses two bytes per pixel and has no alpha, half the memory of ARGB_8888.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingRes)
				.showImageForEmptyUri(emptyRes)
				.showImageOnFail(failRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
