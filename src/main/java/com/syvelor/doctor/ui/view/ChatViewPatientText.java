/*
 * Shows a patient text message with avatar and time at the size set by ChatViewSetTextSize, and
 * adds a double tap that opens the text full screen and a long press that copies it.
 */
package com.syvelor.doctor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.syvelor.doctor.bean.ConsultChatList;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.bean.ReviewChatList;
import com.syvelor.doctor.listener.ClipboardOnLongClickListener;
import com.syvelor.doctor.listener.FullScreenContentOnClickListener;
import com.syvelor.doctor.widget.CNImageView;
import com.solrazo.app.doctor.R;

/**
 * 病历聊天中的 文本
 * 
 */
public class ChatViewPatientText extends ChatViewSetTextSize {
	
	public CNImageView mAvatarIv;
	public TextView mContentTv;
	public TextView mDateTv;

	public ChatViewPatientText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ChatViewPatientText(Context context) {
		super(context);
		init(context);
	}
    
    @Override
    public void setBean(Result bean, int position, int scrollState) {
    	mAvatarIv = (CNImageView) findViewById(R.id.avatar);
		mContentTv = (TextView) findViewById(R.id.content);
		mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
		mDateTv = (TextView) findViewById(R.id.date);
		
    	if(bean instanceof ConsultChatList.ConsultChat){
    		ConsultChatList.ConsultChat res = (ConsultChatList.ConsultChat) bean;
    		mAvatarIv.loadImage(res.getPhoto());
    		mContentTv.setText(res.getAsk_content());
    		mDateTv.setText(res.getRecord_time());
    	}else if(bean instanceof ReviewChatList.ReviewChat){
    		ReviewChatList.ReviewChat res = (ReviewChatList.ReviewChat) bean;
    		mAvatarIv.loadImage(res.getPatient_photo());
    		mContentTv.setText(res.getAsk_content());
    		mDateTv.setText(res.getRecord_time());
    	}
    	//双击监听
    	FullScreenContentOnClickListener.registerDoubleClickListener(mContentTv, 
    			new FullScreenContentOnClickListener(getContext(), mContentTv.getText().toString().trim()));
    	mContentTv.setOnLongClickListener(
				new ClipboardOnLongClickListener(getContext(),mContentTv.getText().toString()));
    }
    

    @Override
     protected int getLayoutId() {
        return R.layout.view_chat_patient_text;
    }
}
