/*
 * Shows a patient message that may carry text, several pictures or both, with avatar and time, for
 * consult or review beans. Text size comes from TEXT_SIZE of ChatViewSetTextSize, the text line
 * hides when empty, and the picture strip hides when there are no pictures.
 */
package com.syvelor.doctor.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.syvelor.doctor.bean.ConsultChatList;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.bean.ReviewChatList;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.widget.CNImageView;
import com.syvelor.doctor.widget.HorizontalImagesLayout;
import com.solrazo.app.doctor.R;

/**
 * 病历聊天中的 图像+文字
 * 
 */
public class ChatViewPatientImageAndText extends ChatViewSetTextSize {
	
	public CNImageView mAvatarIv;
	public TextView mContentTv;
	public TextView mDateTv;
	public HorizontalImagesLayout mImagesLayout;
	int setSize = 14;
		

	public ChatViewPatientImageAndText(Context context) {
        super(context);
        init(context);
    }

    public ChatViewPatientImageAndText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    @Override
    public void setBean(Result bean, int position, int scrollState) {
    	mAvatarIv = (CNImageView) findViewById(R.id.avatar);
		mContentTv = (TextView) findViewById(R.id.content);
		mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
		mDateTv = (TextView) findViewById(R.id.date);
		mImagesLayout = (HorizontalImagesLayout)findViewById(R.id.images);
		// Reset to visible on each bind because a recycled row may have been hidden for an earlier
		// bean without pictures.
		mImagesLayout.setVisibility(View.VISIBLE);
		
    	if(bean instanceof ConsultChatList.ConsultChat){
    		final ConsultChatList.ConsultChat res = (ConsultChatList.ConsultChat) bean;
    		mAvatarIv.loadImage(res.getPhoto());
    		setText(mContentTv,res.getAsk_content());
    		mDateTv.setText(res.getRecord_time());
    		if(Func.isEmpty(res.getAsk_picture())){
    			mImagesLayout.setVisibility(View.GONE);
    		}else{
    			// Pictures are stored as one string separated by '|', escaped because split takes
    			// a regex; e.g. "a.jpg|b.jpg" gives two entries for the strip.
    			mImagesLayout.config(res.getAsk_picture().split("\\|"));
    		}
    	}else if(bean instanceof ReviewChatList.ReviewChat){
    		ReviewChatList.ReviewChat res = (ReviewChatList.ReviewChat)bean;
    		mAvatarIv.loadImage(res.getPatient_photo());
    		setText(mContentTv,res.getAsk_content());
    		mDateTv.setText(res.getRecord_time());
    		if(Func.isEmpty(res.getAsk_picture())){
    			mImagesLayout.setVisibility(View.GONE);
    		}else{
    			mImagesLayout.config(res.getAsk_picture().split("\\|"));
    		}
    	}
    	
    }
    
    /**
     * Null or empty text hides the view altogether rather than leaving a blank line; otherwise it
     * is shown and filled.
     */
    private void setText(TextView view,String text){
		if(!TextUtils.isEmpty(text)){
			view.setVisibility(View.VISIBLE);
			view.setText(text);
		}else{
			view.setVisibility(View.GONE);
		}
	}

    @Override
     protected int getLayoutId() {
        return R.layout.view_chat_patient_image_and_text;
    }
}
