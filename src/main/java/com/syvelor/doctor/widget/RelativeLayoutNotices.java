/*
 * Shows notice titles as clickable text rows inside a container inflated from its layout; each row
 * opens its notice's URL through SkipActivity.go2Browser.
 */
package com.syvelor.doctor.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvelor.doctor.bean.HomeResult;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.solrazo.app.doctor.R;

import java.util.List;

public class RelativeLayoutNotices extends RelativeLayout{
	private LinearLayout mLlytNotices;
	public RelativeLayoutNotices(Context context) {
		super(context);
		initView();
	}

	public RelativeLayoutNotices(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	private void initView(){  
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(  
                Context.LAYOUT_INFLATER_SERVICE);  
        inflater.inflate(R.layout.widget_relativelayout_notices, this);  
        mLlytNotices = (LinearLayout) findViewById(R.id.llyt_notices);
    } 
	
	/**
	 * A null or empty list makes the view INVISIBLE, which keeps its space in the layout, and
	 * leaves the old rows in place. Otherwise all rows are rebuilt, so calling this again replaces
	 * rather than appends.
	 */
	public void setNotices(List<HomeResult.HomeNotice> list) {
		if(list == null){
			setVisibility(View.INVISIBLE);
			return;
		}
		if(list.size()<1){
			setVisibility(View.INVISIBLE);
			return;
		}
		setVisibility(View.VISIBLE);
		mLlytNotices.removeAllViews();
		
		for (int i = 0; i < list.size(); i++) {
			final HomeResult.HomeNotice notice = list.get(i);
			TextView txtView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_notice_text, null, false);
			txtView.setText(notice.getTitle());
			txtView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					// Casts the context to Activity, so this view must be created with an Activity
					// context; an empty title is passed.
					SkipActivity.go2Browser((Activity)getContext(), notice.getUrl(), "");
				}
			});
			mLlytNotices.addView(txtView);
		}
	}

	
}
