/*
 * Click handler that opens ImagesActivity to show one image, whose URL is fixed at construction.
 */
package com.syvelor.doctor.listener;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.syvelor.doctor.bean.ImageResult;
import com.syvelor.doctor.ui.common.activity.ImagesActivity;
import com.syvelor.doctor.utils.UIHelper;

import java.util.ArrayList;

public class DisplayBigImageOnclickListener implements
		android.view.View.OnClickListener {
	
	private Context context;
	private String imageUrl;
	
	public DisplayBigImageOnclickListener(Context mContext,String imageUrl){
		this.context = mContext;
		this.imageUrl = imageUrl;
	}

	@Override
	public void onClick(View v) {
		// A null or empty URL makes the click do nothing.
		if(!TextUtils.isEmpty(imageUrl)){
			ArrayList<ImageResult> images = new ArrayList<ImageResult>();
			ImageResult image = new ImageResult();
			image.setUrl(imageUrl);
			images.add(image);
			Bundle bundle = new Bundle();
			// ImagesActivity receives a one-element list of ImageResult under the key images.
			bundle.putSerializable("images", images);
			// The context is cast to Activity, so it must be one, or the click throws
			// ClassCastException.
			UIHelper.jumpTo((Activity) context, ImagesActivity.class,bundle);
		}
	}

}
