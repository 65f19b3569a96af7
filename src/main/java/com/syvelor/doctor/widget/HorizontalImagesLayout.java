/*
 * Shows a labelled row of images; tapping one opens ImagesActivity at that position. After the
 * layout is inflated into this view, ViewUtils.inject fills the fields marked @ViewInject, so they
 * can be used once init returns. Each config overload stores the label and image array, then
 * rebuilds the row through initView. A single image is shown at the chat image size, and several
 * images as 50dp square thumbnails.
 */
package com.syvelor.doctor.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.bean.ImageResult;
import com.syvelor.doctor.ui.common.activity.ImagesActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.ImageLoaderOptions;
import com.syvelor.doctor.utils.UIHelper;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class HorizontalImagesLayout extends LinearLayout {
	@ViewInject(R.id.label)
	private TextView label_tv;
	@ViewInject(R.id.images)
	private LinearLayout images_ll;
	/**
	 * Starts empty, so initView sets blank text until a label is given.
	 */
	private String label = "";
	private String[] imageArr;
	private Context context;
	private LinearLayout.LayoutParams params;
	private AppContext ac;
	private int width, height;

	public HorizontalImagesLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		ac = (AppContext) context.getApplicationContext();
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.cn_horizontal_images_layout, this);
		ViewUtils.inject(this);
		params = new LinearLayout.LayoutParams(Func.Dp2Px(context, 50), Func.Dp2Px(context, 50));
		params.rightMargin = Func.Dp2Px(context, 10);
		width = getResources().getDimensionPixelSize(R.dimen.chat_image_width);
		height = getResources().getDimensionPixelSize(R.dimen.chat_image_height);
	}

	/**
	 * Copies the list into an array; a null list gives a null array, which leaves the row empty.
	 */
	public void config(String label, ArrayList<String> images) {
		String[] imageArr = null;
		if (images != null) {
			imageArr = new String[images.size()];
			for (int i = 0; i < images.size(); i++) {
				imageArr[i] = images.get(i);
			}
		}
		config(label, imageArr);
	}

	public void config(String label, String[] imageArr) {
		this.label = label;
		this.imageArr = imageArr;
		initView();
	}

	/**
	 * Hides the label view and keeps the previously stored label text; the other overloads never
	 * make the label visible again.
	 */
	public void config(String[] imageArr) {
		this.imageArr = imageArr;
		label_tv.setVisibility(View.GONE);
		initView();
	}

	private void initView() {
		label_tv.setText(label);
		images_ll.removeAllViews();
		if (imageArr != null) {
			// One image is sized from chat_image_width and chat_image_height and fitted whole; an
			// empty array falls to the loop below and adds nothing.
			if (imageArr.length == 1) {
				CNImageView imageView = new CNImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.loadImage(imageArr[0], ImageLoaderOptions.getDefaultImageOptions());
				images_ll.addView(imageView, new LinearLayout.LayoutParams(width, height));
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						ArrayList<ImageResult> images = new ArrayList<ImageResult>();
						ImageResult imagev = new ImageResult();
						imagev.setUrl(imageArr[0]);
						images.add(imagev);
						bundle.putSerializable("images", images);
						bundle.putInt("index", 0);
						// Requires the view's context to be an Activity.
						UIHelper.jumpTo((Activity) getContext(), ImagesActivity.class, bundle);
					}
				});

			} else {

				for (int i = 0; i < imageArr.length; i++) {
					CNImageView imageView = new CNImageView(context);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.loadImage(imageArr[i], ImageLoaderOptions.getDefaultImageOptions());
					images_ll.addView(imageView, params);

					final int index = i;
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							ArrayList<ImageResult> images = new ArrayList<ImageResult>();
							// Builds the whole list from the current imageArr, so the viewer opens
							// at index with every image available.
							for (int j = 0; j < imageArr.length; j++) {
								ImageResult imagev = new ImageResult();
								imagev.setUrl(imageArr[j]);
								images.add(imagev);
							}
							bundle.putSerializable("images", images);
							bundle.putInt("index", index);
							UIHelper.jumpTo((Activity) getContext(), ImagesActivity.class, bundle);
						}
					});
				}
			}
		}
	}
}
