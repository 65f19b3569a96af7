/*
 * Shows the "content" string from the launch bundle full screen in a single text view, and tapping
 * the text closes the activity. initData must run before initView, because the view is filled from
 * the field that initData sets.
 */
package com.syvelor.doctor.ui.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvelor.doctor.ui.base.BaseActivity;
import com.solrazo.app.doctor.R;

/**
 * 全屏显示文本内容，点击关闭
 */
public class FullScreenContentAcitivity extends BaseActivity {
	private TextView mContentTv;
	private String mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_screen_content);
		initData();
		initView();
	}

	private void initData() {
		mContent = mBundle.getString("content");
	}

	private void initView() {
		mContentTv = (TextView) findViewById(R.id.content);
		mContentTv.setText(mContent);
		mContentTv.setOnClickListener(mContentTvOnClickListener);
	}

	private View.OnClickListener mContentTvOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			finish();
		}
	};
}
