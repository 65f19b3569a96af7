/*
 * Binds one consultation row. setBean finds the child views and fills avatar, patient name,
 * trimmed consult date, message preview and type logo from a ConsultList.Consult. It then calls
 * updateView, which draws the doctor notice marker and the reply countdown. updateView reads the
 * bean from mConsult, so it must run after that field is assigned.
 */
package com.syvelor.doctor.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvelor.doctor.bean.ConsultList;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.ui.chat.component.ChatComponent;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.widget.CNImageView;
import com.solrazo.app.doctor.R;

/**
 *  图文问诊View
 *
 */
public class ConsultView extends BaseView {

	private CNImageView mAvatarIv;
	private ImageView mLogoIv,mNoticeIv;
	private TextView mNameTv;
	private TextView mContentTv;
	private TextView mDateTv;
	private TextView mTimeTv;
	private ProgressBar mProgressBar;
	
	private ConsultList.Consult mConsult;
	
	public ConsultView(Context context) {
		super(context);
		init(context);
	}

	public ConsultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
  
 

	@Override
	public void setBean(Result bean, int position, int scrollState) {
		mAvatarIv = (CNImageView) findViewById(R.id.avatar);
		mLogoIv = (ImageView) findViewById(R.id.logo);
		mNoticeIv = (ImageView) findViewById(R.id.notice); 
		mNameTv = (TextView) findViewById(R.id.name);
		mContentTv = (TextView) findViewById(R.id.content);
		mDateTv = (TextView) findViewById(R.id.date);  
		mTimeTv = (TextView) findViewById(R.id.time);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		  
		
		if (bean instanceof ConsultList.Consult) {
			mConsult = (ConsultList.Consult) bean;

			mAvatarIv.loadImage(mConsult.getPhoto());
			
			mNameTv.setText(mConsult.getPatient_name());
		    // Drops the last three characters, so a 19-character value shows as 16. A value
		    // shorter than three characters leaves the date text view unchanged.
		    if(mConsult.getConsult_date().length() >= 3)
		    {
			    mDateTv.setText(mConsult.getConsult_date().substring(0,mConsult.getConsult_date().length()-3));
		    }
			
			String content_type = mConsult.getContent_type();
			ChatComponent.setContentType(mContentTv, content_type, mConsult.getAsk_content());
			
			/* 问诊类型为 "2" 时显示标识 */
			if("2".equals(mConsult.getConsult_type()))
			{
				mLogoIv.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the logo's space in the row.
				mLogoIv.setVisibility(View.INVISIBLE);
			} 
			 
			updateView();
		}
	}

	/**
	 * 更新列表界面的显示
	 */
	private void updateView() { 
		String consultationStatus  = mConsult.getDoctor_notice();
		if("1".equals(consultationStatus)){
			mNoticeIv.setVisibility(View.VISIBLE);
		}else{
			mNoticeIv.setVisibility(View.GONE);
		}
		
		String countDown = mConsult.getCount_down();
		
		/*第一种情况，倒计时为空的时候，不显示时间*/ 
		if(Func.isEmpty(countDown))
		{
			// With no countdown, the bar is full and the time is hidden but still takes up its
			// space.
			mProgressBar.setProgress(100);
			mTimeTv.setVisibility(View.INVISIBLE);
		}
		/* 第二种情况，正常情况，有限定时间 */
		else{  
			try { 
				
				long f1 = 0;
				long f2 = 0;
				
				if( !TextUtils.isEmpty(mConsult.getCount_down()))
					f1 = Long.parseLong(mConsult.getCount_down());
				
				if( !TextUtils.isEmpty(mConsult.getResp_time()))
					f2 = Long.parseLong(mConsult.getResp_time());
				
				// A blank resp_time leaves f2 at 0. The countdown is formatted through
				// Func.formatMiliSecond from its decimal string.
				String timeStr = Func.formatMiliSecond(f1+"");
				 
				// Progress is the share of the response time already used. For example, count_down
				// 600000 and resp_time 1800000 give 600000/1800000*100 = 33.3, which is cast to
				// 33, so the bar shows 67.
				long progress = 100-(int) (f1*1.0/f2*100);
				
				mProgressBar.setProgress((int) progress); 
				mTimeTv.setText(timeStr);
				mTimeTv.setTextColor(getResources().getColor(R.color.common_blue));
				mTimeTv.setVisibility(View.VISIBLE);
			} 
			/* 异常情况，直接显示倒计时原文 */
			catch (Exception e) { 
				// Reached when parseLong throws on non-numeric text: the raw countdown is shown
				// with no drawables, in a fixed color, with a full bar.
				mTimeTv.setText(mConsult.getCount_down()); 
				mTimeTv.setCompoundDrawables(null, null, null, null);
				mTimeTv.setVisibility(View.VISIBLE);
				mTimeTv.setTextColor(0xFFFC4057);
				mProgressBar.setProgress(100);
				 
			}
			
		}
			
		 
	}
 

	@Override
	protected int getLayoutId() {
		return R.layout.view_consult;
	}

}
