/*
 * Shows a list of image URLs or local paths as 50dp thumbnails split over two rows, followed by an
 * add tile. config stores the list and rebuilds both rows through initView. Listeners must be
 * registered before config, because initView attaches them only to the views it creates. Tapping a
 * thumbnail opens ImagesActivity with the whole list and the tapped position.
 */
package com.syvelor.doctor.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.bean.ImageResult;
import com.syvelor.doctor.ui.common.activity.ImagesActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.UIHelper;
import com.solrazo.app.doctor.R;

import java.util.ArrayList;

public class HorizontalImagesAddAndDeleteLayout extends LinearLayout {
	private Context context;
	private ArrayList<String> mImageArr;
	private LinearLayout.LayoutParams params;
	private AppContext ac;
	private LinearLayout mImagesLlA;
	private LinearLayout mImagesLlB;
	private HorizontalScrollView mScrollView;
	/**
	 * Position of each thumbnail, matching the tag set on its view; cleared and rebuilt on every
	 * config.
	 */
	private ArrayList<Integer> mViewTags = new ArrayList<Integer>();

	private OnLongClickListener mPicOnLongClickListener;
	private OnClickListener mAddPicBtnOnClickListener;

	public HorizontalImagesAddAndDeleteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		ac = (AppContext) context.getApplicationContext();
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.cn_horizontal_images_add_and_delete_layout, this);
		mImagesLlA = (LinearLayout) view.findViewById(R.id.images_layout_0);
		mImagesLlB = (LinearLayout) view.findViewById(R.id.images_layout_1);
		mScrollView = (HorizontalScrollView) view.findViewById(R.id.scroll_view);
		params = new LinearLayout.LayoutParams(Func.Dp2Px(context, 50), Func.Dp2Px(context, 50));
		params.rightMargin = Func.Dp2Px(context, 10);
	}

	/**
	 * Changes the thumbnail size used by later config calls; init always creates params, and the
	 * right margin is put back to 10dp.
	 */
	public void setImageParms(int width, int height) {
		if (params == null) {
			params = new LinearLayout.LayoutParams(width, height);
		} else {
			params.width = width;
			params.height = height;
		}
		params.rightMargin = Func.Dp2Px(context, 10);
	}

	public void config(ArrayList<String> imageArr) {
		config(imageArr, 0);
	}

	/**
	 * size caps the tiles: the add tile appears only while the image count is below it, and 0
	 * means no cap. The list is kept by reference and read again on each thumbnail tap.
	 */
	public void config(ArrayList<String> imageArr, int size) {
		mImageArr = imageArr;
		initView(size);
	}

	/**
	 * Null is ignored, so a listener once set cannot be cleared here.
	 */
	public void setPicOnLongClickListener(OnLongClickListener listener) {
		if (listener != null) {
			mPicOnLongClickListener = listener;
		}
	}

	public void setAddPicBtnListener(OnClickListener listener) {
		if (listener != null) {
			mAddPicBtnOnClickListener = listener;
		}
	}

	public ArrayList<Integer> getViewIds() {
		return mViewTags;
	}

	private void initView(int size) {
		mImagesLlA.removeAllViews();
		mImagesLlB.removeAllViews();
		mViewTags.clear();
		ImageView imageView;

		if (mImageArr != null) {
			for (int i = 0; i < mImageArr.size(); i++) {
				imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				if (mImageArr.get(i).indexOf("http") != -1) {
					ac.imageLoader.displayImage(mImageArr.get(i), imageView);
				} else {
					ac.imageLoader.displayImage("file://" + mImageArr.get(i), imageView);
				}

				// Indices 0 to 3 fill the first row and index 4 onward the second; six images give
				// four in mImagesLlA and two in mImagesLlB.
				if (i > 3) {
					mImagesLlB.addView(imageView, params);
				} else {
					mImagesLlA.addView(imageView, params);
				}

				imageView.setTag(i);
				mViewTags.add(i);
				final int index = i;
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						ArrayList<ImageResult> images = new ArrayList<ImageResult>();
						for (int j = 0; j < mImageArr.size(); j++) {
							ImageResult imagev = new ImageResult();
							imagev.setUrl(mImageArr.get(j));
							images.add(imagev);
						}
						bundle.putSerializable("images", images);
						bundle.putInt("index", index);
						// The view's context must be an Activity for this cast.
						UIHelper.jumpTo((Activity) getContext(), ImagesActivity.class, bundle);
					}
				});

				if (mPicOnLongClickListener != null) {
					imageView.setOnLongClickListener(mPicOnLongClickListener);
				}
			}
		}

		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(R.drawable.ic_add_image);

		if (mAddPicBtnOnClickListener != null) {
			imageView.setOnClickListener(mAddPicBtnOnClickListener);
		}

		// With no list, the add tile is the only child.
		if (mImageArr == null) {
			mImagesLlA.addView(imageView);
		} else {
			// More than 3 images shows the scroll view and puts the add tile in the second row;
			// with exactly 4, the first row is full and the add tile starts the second.
			if (size == 0) {
				if (mImageArr.size() > 3) {
					mScrollView.setVisibility(View.VISIBLE);
					mImagesLlB.addView(imageView);
				} else {
					mScrollView.setVisibility(View.GONE);
					mImagesLlA.addView(imageView);
				}
			} else {
				// Only thumbnails exist at this point, so size 9 with 9 images shows no add tile,
				// while 8 images leave room for it.
				if (mImagesLlA.getChildCount() + mImagesLlB.getChildCount() < size) {
					if (mImageArr.size() > 3) {
						mScrollView.setVisibility(View.VISIBLE);
						mImagesLlB.addView(imageView);
					} else {
						mScrollView.setVisibility(View.GONE);
						mImagesLlA.addView(imageView);
					}
				}
			}
		}

	}
}
