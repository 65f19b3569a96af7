/*
 * Makes two buttons, btn_left and btn_right, act as a two-tab switch for a ViewPager: a click
 * moves the pager to page 0 or 1. The button highlighting changes only when setCurrentItem is
 * called, because the component does not listen to page changes itself.
 */
package com.syvelor.doctor.ui.chat.component;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.solrazo.app.doctor.R;

public class SwitchButtonComponent implements View.OnClickListener {

	private ViewPager viewPager;
	private Button btnLeft;
	private Button btnRight;
	private Activity mActivity;

	public SwitchButtonComponent(Activity activity) {
		mActivity = activity;
		btnLeft = (Button) activity.findViewById(R.id.btn_left);
		btnRight = (Button) activity.findViewById(R.id.btn_right);
		btnLeft.setText(R.string.title_visit_dialog);
		btnRight.setText(R.string.title_patient_record);

		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	public void setText(String leftText, String rightText) {
		btnLeft.setText(leftText);
		btnRight.setText(rightText);
	}

	/**
	 * Index 0 highlights the left button; any other index highlights the right one.
	 */
	public void setCurrentItem(int index) {
		if (index == 0) {
			btnLeft.setBackgroundResource(R.drawable.btn_left_on);
			btnRight.setBackgroundResource(R.drawable.btn_right_off);
			btnLeft.setTextColor(mActivity.getResources().getColor(R.color.common_blue));
			btnRight.setTextColor(Color.parseColor("#e5e5e5"));
		} else {
			btnLeft.setBackgroundResource(R.drawable.btn_left_off);
			btnRight.setBackgroundResource(R.drawable.btn_right_on);
			btnRight.setTextColor(mActivity.getResources().getColor(R.color.common_blue));
			btnLeft.setTextColor(Color.parseColor("#e5e5e5"));
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks before setViewPager is called are ignored.
		if (viewPager != null) {
			if (v == btnLeft) {
				viewPager.setCurrentItem(0);
			} else {
				viewPager.setCurrentItem(1);
			}
		}
	}

}
