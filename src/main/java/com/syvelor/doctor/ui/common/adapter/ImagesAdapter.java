/*
 * Feeds a ViewPager with one inflated view_big_image page per ImageResult, loading each URL
 * through the shared Universal Image Loader instance. Pages are created and removed on demand, and
 * each is keyed by its own root view.
 */
package com.syvelor.doctor.ui.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvelor.doctor.bean.ImageResult;
import com.solrazo.app.doctor.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 大图浏览：每页一张图片，点击图片关闭浏览页
 */
public class ImagesAdapter extends PagerAdapter {

	private Context mContext;
	/**
	 * Held as given. If the list changes, notifyDataSetChanged must be called on this adapter.
	 */
	private ArrayList<ImageResult> mImages;

	public ImagesAdapter(Context context, ArrayList<ImageResult> images) {
		mContext = context;
		mImages = images;
	}

	@Override
	public int getCount() {
		return mImages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// attachToRoot is false because instantiateItem adds the page to the container itself
		// below.
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_big_image, container, false);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		ImageLoader.getInstance().displayImage(mImages.get(position).getUrl(), image);
		// The context passed to the constructor must be an Activity, since a tap casts it and
		// finishes that screen.
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) mContext).finish();
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
