/*
 * Hosts a two-tab pager for one patient: a visit chat tab and a patient record tab, with a switch
 * button kept in step with the pager. onCreate reads the patient name and id from mBundle, builds
 * the views, then the fragments, and opens the chat tab. Push messages of type "1" and activity
 * results are passed down to the fragments. A new intent for a different patient restarts the
 * screen instead of reusing it.
 */
package com.syvelor.doctor.ui.chat.fragment.visit;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.base.BaseFragmentPagerAdapter;
import com.syvelor.doctor.ui.chat.component.SwitchButtonComponent;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;

public class VisitActivity extends BaseActivity {

	private ViewPager mViewPager;
	private Fragment[] mFragmentList;
	private VisitChatFragment mVisitChatFragment;
	private VisitPatientRecordFragment mRecordFragment;
	private String[] mTitleList = null;
	private TopBarView mTopbar;
	protected String mPatientId;
	protected String mPatientName;
	private SwitchButtonComponent mButtonComponent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_fragment);
		mPatientName = mBundle.getString("patient_name");
		mPatientId = mBundle.getString("patient_id");
		// initView must run before initFragment, because initFragment uses the pager and the title
		// array that initView creates; in the reverse order the adapter would get a null title
		// array and setAdapter would hit a null pager.
		initView();
		initFragment();
		mViewPager.setCurrentItem(0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String newPatientId = intent.getExtras().getString(
				"patient_id");
		// Both fragments read their ids from the activity's intent, so a different patient needs a
		// fresh activity; the same patient only returns to the chat tab.
		if (mPatientId.equals(newPatientId)) {
			super.onNewIntent(intent);
			mViewPager.setCurrentItem(0);
		} else {
			finish();
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered only between onResume and onPause, so pushes sent while the
		// screen is paused are not received here.
		IntentFilter userFilter = new IntentFilter();
		userFilter.addAction("new.message.action");
		registerReceiver(jiGuangNewMessageReceiver, userFilter);
	}

	@Override
	protected void onPause() {
		unregisterReceiver(jiGuangNewMessageReceiver);
		super.onPause();
	}

	private void initView() {

		mTopbar = (TopBarView) findViewById(R.id.topbar);
		mTopbar.config(mPatientName);

		mTitleList = new String[] {
				getString(R.string.title_visit_dialog),
				getString(R.string.title_patient_record) };

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mButtonComponent = new SwitchButtonComponent(mActivity);
		mButtonComponent.setViewPager(mViewPager);
		mButtonComponent.setText(mTitleList[0], mTitleList[1]);
	}

	private void initFragment() {
		mVisitChatFragment = new VisitChatFragment();
		mRecordFragment = new VisitPatientRecordFragment();
		mFragmentList = new Fragment[] { mVisitChatFragment, mRecordFragment };
		BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(
				getSupportFragmentManager(), mTitleList, mFragmentList);
		mViewPager.setAdapter(adapter);
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setOnPageChangeListener(mViewPagerOnPageChangeListener);
	}

	private ViewPager.OnPageChangeListener mViewPagerOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int curIndex) {
			// Keeps the switch button's highlighted half in step when the user swipes; index 0 is
			// the chat tab and 1 is the record tab, matching the fragment array order.
			mButtonComponent.setCurrentItem(curIndex);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, whatever its request code, is passed to the chat fragment; the record
		// fragment gets only its own code below.
		if (mVisitChatFragment != null) {
			mVisitChatFragment.onActivityResult(requestCode, resultCode, data);
		}
		// The record tab launched SetLabelActivity (3001) and shows the labels it returns.
		if (mRecordFragment != null && requestCode == 3001) {
			mRecordFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void refreshNewMessage(String type, String json) {
		// Only push type "1" is handled; other types are ignored by this screen.
		if ("1".equals(type)) {
			mVisitChatFragment.refreshNewMessage(json);
		}
	}
}
