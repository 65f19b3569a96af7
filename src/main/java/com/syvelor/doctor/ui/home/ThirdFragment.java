/*
 * Switches between an article-center child and a doctor-advice-center child behind two buttons,
 * showing one at a time in center_content. setTabSelection does the switching: it resets both
 * buttons, recovers children by their class-name tags, hides both, then adds the chosen child on
 * first use or shows it. mCurrentTab, 0 for articles and 1 for advice, is shared with
 * onActivityResult, which forwards results only to the currently selected child.
 */
package com.syvelor.doctor.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.syvelor.doctor.ui.base.BaseFragment;
import com.syvelor.doctor.utils.ScreenUtils;
import com.solrazo.app.doctor.R;

public class ThirdFragment extends BaseFragment	implements View.OnClickListener {
	
	private Button btnLeft;
	private Button btnRight;
	
	private FragmentTransaction mFragmentTransaction;
	private ArticleCenterFragment mArticleCenterFragment;
	private DoctorAdviceCenterFragment mDoctorAdviceCenterFragment;
	
	/**
	 * 0 selects articles and 1 selects advice. It holds the last selection and decides where
	 * onActivityResult sends results.
	 */
	private int mCurrentTab = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_third, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initView();
		// Applies the last tab chosen on this instance, or the article tab on a new instance.
		setTabSelection(mCurrentTab);
	}
	
	private void initView() {
		btnLeft = (Button) getView().findViewById(R.id.btn_article_center);
		btnRight = (Button) getView().findViewById(R.id.btn_doctor_advice_center);
		btnLeft.setText(R.string.title_article_center);
		btnRight.setText(R.string.title_doctor_advice_center);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		
		btnLeft.setWidth(ScreenUtils.getScreenWidth(getActivity()) / 3);
		btnRight.setWidth(ScreenUtils.getScreenWidth(getActivity()) / 3);
	}
	
	/**
	 * 根据传入的type参数来设置选中的tab页。
	 * 
	 * @param type
	 */
	private void setTabSelection(int type) {
		// Without the buttons bound by initView there is nothing to restyle, so the call is
		// ignored.
		if (btnLeft == null) {
			return;
		}

		mCurrentTab = type;
		// 每次选中之前先清楚掉上次的选中状态
		clearSelection();
		mFragmentTransaction = getChildFragmentManager().beginTransaction();
		// Pick up children restored by the child fragment manager after recreation.
		if (mArticleCenterFragment == null) {
			mArticleCenterFragment = (ArticleCenterFragment) getChildFragmentManager()
					.findFragmentByTag(ArticleCenterFragment.class.getName());
		}
		if (mDoctorAdviceCenterFragment == null) {
			mDoctorAdviceCenterFragment = (DoctorAdviceCenterFragment) getChildFragmentManager()
					.findFragmentByTag(DoctorAdviceCenterFragment.class.getName());
		}
		// 先隐藏掉所有Fragment，以防止有多个Fragment显示在界面上
		hideFragment(mFragmentTransaction);

		// Any other value leaves both children hidden and both buttons unselected.
		switch (type) {
		case 0:
			btnLeft.setBackgroundResource(R.drawable.border_center_left_on);
			btnLeft.setTextColor(getResources().getColor(R.color.common_blue));

			if (mArticleCenterFragment == null) {
				mArticleCenterFragment = new ArticleCenterFragment();
				mFragmentTransaction.add(R.id.center_content, mArticleCenterFragment,
						ArticleCenterFragment.class.getName());
			} else {
				mFragmentTransaction.show(mArticleCenterFragment);
			}
			break;
		case 1:
			btnRight.setBackgroundResource(R.drawable.border_center_right_on);
			btnRight.setTextColor(getResources().getColor(R.color.common_blue));
			
			if (mDoctorAdviceCenterFragment == null) {
				mDoctorAdviceCenterFragment = new DoctorAdviceCenterFragment();
				mFragmentTransaction.add(R.id.center_content, mDoctorAdviceCenterFragment,
						DoctorAdviceCenterFragment.class.getName());
			} else {
				mFragmentTransaction.show(mDoctorAdviceCenterFragment);
			}
			break;
		}

		mFragmentTransaction.commit();
	}

	/**
	 * 切换时清空之前的选中状态
	 */
	private void clearSelection() {
		btnLeft.setBackgroundResource(R.drawable.border_center_left_off);
		btnLeft.setTextColor(getResources().getColor(R.color.white));

		btnRight.setBackgroundResource(R.drawable.border_center_right_off);
		btnRight.setTextColor(getResources().getColor(R.color.white));
	}
	
	private void hideFragment(FragmentTransaction ft) {
		if (mArticleCenterFragment != null) {
			ft.hide(mArticleCenterFragment);
		}

		if (mDoctorAdviceCenterFragment != null) {
			ft.hide(mDoctorAdviceCenterFragment);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Any view other than btnLeft selects tab 1.
		if (v == btnLeft) {
			mCurrentTab = 0;
		}else{
			mCurrentTab = 1;
		}
		setTabSelection(mCurrentTab);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the child of the visible tab receives the result. While the other tab is shown, the
		// hidden child is not given it.
		switch (mCurrentTab) {
		case 0:
			if (mArticleCenterFragment != null) {
				mArticleCenterFragment.onActivityResult(requestCode, resultCode, data);
			}
			break;
		case 1:
			if (mDoctorAdviceCenterFragment != null) {
				mDoctorAdviceCenterFragment.onActivityResult(requestCode, resultCode, data);
			}
			break;
		default:
			break;
		}
	}

}
