/*
 * Binds a notice row. For a NoticeList.Notice bean, setBean shows the title, creation date and
 * content and mirrors the bean's checked flag on the checkbox. The bean's show-check flag decides
 * whether the checkbox or the date is visible, never both.
 */
package com.syvelor.doctor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvelor.doctor.bean.NoticeList;
import com.syvelor.doctor.bean.Result;
import com.solrazo.app.doctor.R;

/**
 *  公告
 *
 */
public class NoticeView extends BaseView {

	private TextView mTitleTv,mDateTv,mContentTv; 
	private NoticeList.Notice mNotice;  
	private CheckBox mCheckBox;
	
	public NoticeView(Context context) {
		super(context);
		init(context);
	}

	public NoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	@Override
	protected int getLayoutId(){ 
		return R.layout.view_notice;
	} 

	@Override
	public void setBean(Result bean, int position, int scrollState) {
		mTitleTv = (TextView) findViewById(R.id.txt_notice_title);
		mDateTv = (TextView) findViewById(R.id.txt_notice_date);
		mContentTv = (TextView) findViewById(R.id.txt_notice_content);
		mCheckBox = (CheckBox) findViewById(R.id.ckb_choose);

		if (bean instanceof NoticeList.Notice) {
			mNotice = (NoticeList.Notice) bean;
			mTitleTv.setText(mNotice.getBillboard_title());
			mDateTv.setText(mNotice.getCreate_date());
			mContentTv.setText(mNotice.getBillboard_content());
			// The checked state is applied even when the checkbox ends up hidden, so it is already
			// right when the flag later shows it.
			mCheckBox.setChecked(mNotice.isChecked());
			if(mNotice.isShowCheck()){
				mCheckBox.setVisibility(View.VISIBLE);
				// The checkbox and the date trade places: GONE frees the date's space for the
				// checkbox.
				mDateTv.setVisibility(View.GONE);
			}
			else{
				mCheckBox.setVisibility(View.GONE);
				mDateTv.setVisibility(View.VISIBLE);
				
			}
		}

	}

}
