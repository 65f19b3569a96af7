/*
 * Full-screen image gallery. It reads an image list and a start index from the launch bundle,
 * pages through the images with a HackyViewPager used as the whole content view, and opens at the
 * given index.
 */
package com.syvelor.doctor.ui.common.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.syvelor.doctor.bean.ImageResult;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.common.adapter.ImagesAdapter;
import com.syvelor.doctor.widget.HackyViewPager;

import java.util.ArrayList;

/**
 * 加载大图片
 */
public class ImagesActivity extends BaseActivity {

	public static final String IMAGEURL = "imageUrls";
	private int curPositon = 0;

	private ViewPager mViewPager;
	private ArrayList<ImageResult> images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing "index" gives 0, the first image.
		curPositon = mBundle.getInt("index");
		images = (ArrayList<ImageResult>) mBundle.getSerializable("images");

		mViewPager = new HackyViewPager(this);
		setContentView(mViewPager);

		mViewPager.setAdapter(new ImagesAdapter(this, images));
		// Called after setAdapter, so the index applies to the loaded list.
		mViewPager.setCurrentItem(curPositon);
	}
}
