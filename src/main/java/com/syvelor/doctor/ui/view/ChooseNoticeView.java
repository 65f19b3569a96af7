/*
 * Binds one notice to a list row with a checkbox, showing its title and content and ticking the
 * box from the notice's own checked flag. The view only reads that flag and does not write the box
 * state back to the notice.
 */
package com.syvelor.doctor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvelor.doctor.bean.NoticeList;
import com.syvelor.doctor.bean.Result;
import com.solrazo.app.doctor.R;

public class ChooseNoticeView extends BaseView {
	private TextView mTitleTv;
	private TextView mContentTv;
	private TextView mDateTv;
	private CheckBox mCheckBox;
	
	private NoticeList.Notice mNotice;
	
	public ChooseNoticeView(Context context) {
        super(context);
        init(context);
    }

    public ChooseNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
	
	@Override
    public void setBean(Result bean, int position, int scrollState) {
		mTitleTv = (TextView) findViewById(R.id.txt_notice_title);
		mContentTv = (TextView) findViewById(R.id.txt_notice_content);
		mCheckBox = (CheckBox) findViewById(R.id.ckb_choose);
		// Any other bean type leaves the row showing what it last held.
		if(bean instanceof NoticeList.Notice){
			mNotice=(NoticeList.Notice)bean;
			mTitleTv.setText(mNotice.getBillboard_title());
			mContentTv.setText(mNotice.getBillboard_content());
			mCheckBox.setChecked(mNotice.isChecked());
		}
	}
	
    @Override
    protected int getLayoutId() {
        return R.layout.list_item_choose_notice;
    }
}
