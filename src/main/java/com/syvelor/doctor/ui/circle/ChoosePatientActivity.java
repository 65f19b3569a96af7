/*
 * Lets the doctor pick patients from two tabs, follow-up (随诊) and referral (转诊), each a fragment
 * in a CommonViewPager, and returns the consult ids of the checked patients. The header texts
 * switch tabs through setCurrentFragment, which recolours both headers, moves the pager and
 * records the active tab in mCurrentState. The send button reads only the active tab's checked
 * positions, maps each one to a consult id and returns the ids under "consult_id_list". A static
 * reference to the running instance is kept so getInstance can reach its fragments.
 */
package com.syvelor.doctor.ui.circle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.base.BaseFragmentPagerAdapter;
import com.syvelor.doctor.widget.CommonViewPager;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;

import java.util.ArrayList;

/**
 * 发送病案信息-选择病人页面
 * 
 */
public class ChoosePatientActivity extends BaseActivity{
	/**
	 * Set in onCreate and cleared in onDestroy, so it refers to the most recently created
	 * instance.
	 */
	private static ChoosePatientActivity mActivity;
	private static final int STATE_SZ = 0;
	private static final int STATE_ZZ = 1;
	private TopBarView topbar;
	private TextView mSzPatientTv;
	private TextView mZzPatientTv;
	/**
	 * The title order matches mFragments, so page 0 is the follow-up tab and page 1 the referral
	 * tab.
	 */
	private static String[] mTitleList = {"随诊病人","转诊病人"};
	private CommonViewPager mViewPager;
	private Fragment[] mFragments;
	private BaseFragmentPagerAdapter mAdapter;
	/**
	 * Starting at -1 keeps the first setCurrentFragment(0) call from being skipped by its equality
	 * check.
	 */
	private int mCurrentState = -1;//默认-1
	
	private ChooseSzPatientFragment mSzFragment;
	private ChooseZzPatientFragment mZzFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_patient);
		mActivity = this;
		initView();
	}
	
	@Override
	protected void onDestroy() {
		// The reference is cleared only if it still points here, so a newer instance's reference
		// is not wiped.
		if (mActivity == this) {
			mActivity = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Returns the instance recorded in onCreate when one is set.
	 */
	public static ChoosePatientActivity getInstance() {
		if (mActivity == null) {
			mActivity = new ChoosePatientActivity();
		}
		return mActivity;
	}
	/**
	 * 获取随诊病人的fragment
	 * @return
	 */
	public Fragment getSzFragment() {
		return mSzFragment;
	}
	/**
	 * 获取转诊病人的fragment
	 * @return
	 */
	public Fragment getZzFragment() {
		return mZzFragment;
	}
	
	
	private void initView() {
		topbar = (TopBarView)findViewById(R.id.topbar);
		mSzPatientTv = (TextView)findViewById(R.id.sz_patient);
		mZzPatientTv = (TextView)findViewById(R.id.zz_patient);
		topbar.config("选择病友","发送",true,true,mRightBtnOnClickListener);	
		
		mSzPatientTv.setOnClickListener(mSzPatientTvOnClickListener);
		mZzPatientTv.setOnClickListener(mZzPatientTvOnClickListener);
		
		mViewPager = (CommonViewPager)findViewById(R.id.view_pager);
		mSzFragment = new ChooseSzPatientFragment();
		mZzFragment = new ChooseZzPatientFragment();
		mFragments = new Fragment[]{mSzFragment, mZzFragment};
		mAdapter = new BaseFragmentPagerAdapter(
							getSupportFragmentManager(), 
							mTitleList, 
							mFragments);
		mViewPager.setAdapter(mAdapter);
		
		setCurrentFragment(0);//初始为随诊fragment
	}
	
	private void setCurrentFragment(int index) {
		// Selecting the tab that is already active does nothing, so the colours and pager are not
		// reset again.
		if (mCurrentState != index) {
			mCurrentState = index;
			if (index == 0) {
				//随诊点击效果
				mSzPatientTv.setTextColor(getResources().getColor(R.color.common_blue));
				mZzPatientTv.setTextColor(getResources().getColor(R.color.common_dark_content));
				mViewPager.setCurrentItem(0);
			} else if (index == 1) {
				//转诊点击效果
				mSzPatientTv.setTextColor(getResources().getColor(R.color.common_dark_content));
				mZzPatientTv.setTextColor(getResources().getColor(R.color.common_blue));
				mViewPager.setCurrentItem(1);
			}
		}
	}

	private View.OnClickListener mSzPatientTvOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setCurrentFragment(STATE_SZ);
		}
	};
	private View.OnClickListener mZzPatientTvOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setCurrentFragment(STATE_ZZ);
		}
	};
	
	/**
	 * 发送
	 */
	private View.OnClickListener mRightBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the visible tab's selection is sent; patients checked in the other tab are
			// ignored.
			if (mCurrentState == STATE_SZ) {
				//获取随诊病人的选择列表
				ArrayList<Integer> list = mSzFragment.getCheckingList();
				
				// Checked positions become consult ids in the same order, e.g. positions [0,2]
				// give the ids of rows 0 and 2; with nothing checked the page stays open and a
				// toast asks for a selection.
				if (list.size() != 0) {
					ArrayList<String> consultIdList = new ArrayList<String>();
					for (int i=0;i<list.size();i++) {
						consultIdList.add(mSzFragment.getConsultId(list.get(i)));
					}
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("consult_id_list", consultIdList);
					ChoosePatientActivity.this.setResult(RESULT_OK, bundle);
					finish();
				} else {
					//提示选择病人
					AppContext.showToast("请勾选患者再发送");
				}
				
			} else if (mCurrentState == STATE_ZZ) {
				//获取转诊病人的选择列表
				ArrayList<Integer> list = mZzFragment.getCheckingList();
				
				if (list.size()!=0) {
					ArrayList<String> consultIdList = new ArrayList<String>();
					for (int i=0;i<list.size();i++) {
						consultIdList.add(mZzFragment.getConsultId(list.get(i)));
					}
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("consult_id_list", consultIdList);
					ChoosePatientActivity.this.setResult(RESULT_OK, bundle);
					finish();
				} else {
					//提示选择病人
					AppContext.showToast("请勾选患者再发送");
				}
				
			}
		}
	};
	
}
