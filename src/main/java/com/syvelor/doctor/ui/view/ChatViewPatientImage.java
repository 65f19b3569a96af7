/*
 * Shows one patient picture message in a case chat list with the sender's avatar and time, and
 * opens a full-screen viewer when the picture is tapped. For consult beans the picture loads with
 * a processing query appended to its URL and is redrawn with rounded corners once loaded; review
 * beans load the raw URL unchanged. In both cases the tap builds a one-item image list and starts
 * ImagesActivity at index 0.
 */
package com.syvelor.doctor.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvelor.doctor.bean.ConsultChatList;
import com.syvelor.doctor.bean.ImageResult;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.bean.ReviewChatList;
import com.syvelor.doctor.ui.common.activity.ImagesActivity;
import com.syvelor.doctor.utils.ImageUtils;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.widget.CNImageView;
import com.solrazo.app.doctor.R;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * 病历聊天中的 图片
 * 
 */
public class ChatViewPatientImage extends BaseView {
	
	public CNImageView mAvatarIv;
	public ImageButton mphotoIb;
	public TextView mDateTv;

	public ChatViewPatientImage(Context context) {
        super(context);
        init(context);
    }

    public ChatViewPatientImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    @Override
    public void setBean(Result bean, final int position, int scrollState) {
    	// Child views are fetched on every bind, and each bind replaces the tap listener, so a
    	// recycled row opens the current bean's picture.
    	mAvatarIv = (CNImageView) findViewById(R.id.avatar);
		mphotoIb = (ImageButton) findViewById(R.id.photo);
		mDateTv = (TextView) findViewById(R.id.date);
		
    	if(bean instanceof ConsultChatList.ConsultChat){
    		final ConsultChatList.ConsultChat consultChat = (ConsultChatList.ConsultChat) bean;
    		mAvatarIv.loadImage(consultChat.getPhoto());
    		// The suffix is added for display only; the viewer opened on tap gets the unmodified
    		// URL.
    		mAppContext.imageLoader.displayImage(consultChat.getAsk_picture()+"?imageView2/3/format/png", 
    				mphotoIb,
    				new SimpleImageLoadingListener(){
    			@Override
    			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    				((ImageView)view).setImageBitmap(ImageUtils.getRoundedCornerBitmap(loadedImage, 18.0F));
    			}
    		});
    		mDateTv.setText(consultChat.getRecord_time());
    		
    		mphotoIb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The viewer reads the list under "images" and the start position under
					// "index"; with a single entry the index is 0.
					Bundle bundle = new Bundle();
	    			ArrayList<ImageResult> images = new ArrayList<ImageResult>();
	    			ImageResult imagev = new ImageResult();
	    			imagev.setUrl(consultChat.getAsk_picture());
	    			images.add(imagev);
	    			bundle.putSerializable("images", images);
	        		bundle.putInt("index", 0);
	    			// The context is cast to Activity, so this view must be inflated with an
	    			// Activity context.
	    			UIHelper.jumpTo((Activity)getContext(), ImagesActivity.class, bundle);
				}
			});
    	}else if(bean instanceof ReviewChatList.ReviewChat){
    		final ReviewChatList.ReviewChat res =(ReviewChatList.ReviewChat)bean;
    		mAvatarIv.loadImage(res.getPatient_photo());
    		// No rounding listener here, so review pictures keep square corners.
    		mAppContext.imageLoader.displayImage(res.getAsk_picture(), mphotoIb);
    		mDateTv.setText(res.getRecord_time());
    		
    		mphotoIb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
	    			ArrayList<ImageResult> images = new ArrayList<ImageResult>();
	    			ImageResult imagev = new ImageResult();
	    			imagev.setUrl(res.getAsk_picture());
	    			images.add(imagev);
	    			bundle.putSerializable("images", images);
	        		bundle.putInt("index", 0);
	    			UIHelper.jumpTo((Activity)getContext(), ImagesActivity.class, bundle);
				}
			});
    	}
    	
    }
    

    @Override
     protected int getLayoutId() {
        return R.layout.view_chat_patient_image;
    }
}
