/*
 * Hosts the five main pages in one ViewPager with a bottom bar, choosing the starting page from
 * the launch intent and again from each new intent. The bar highlight and the pager stay in step
 * through the page change listener, which also runs per-tab work in onTabSelected. Two broadcast
 * receivers, registered in onCreate and unregistered in onDestroy, and the push hook
 * refreshNewMessage keep the bar's unreplied count and the consult list current. Back sends the
 * task to the background instead of finishing.
 */
package com.syvelor.doctor.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.base.BaseFragmentPagerAdapter;
import com.syvelor.doctor.utils.PreferencesUtils;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.widget.MainBottomBarView;
import com.solrazo.app.doctor.R;

/**
 * 主页：五个页面(首页、咨询/回访、患教、我的患者、我的)放在不可滑动的 ViewPager 中，由底部栏切换。
 * 打开时按 current.index.key 选页(咨询页的子页由 second.fragment.index.key 决定)。
 */
public class MainActivity extends BaseActivity {

	private ViewPager mViewPager;
	private MainBottomBarView mBottomBar;

	private HomeFragment mHomeFragment;
	private SecondFragment mSecondFragment;
	private TempThirdFragment mThirdFragment;
	private MyPatientFragment mMyPatientFragment;
	private MyZoneListFragment mMyZoneFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// initView must run first: the receivers' work, selectTab and setUnreplyCount below all
		// use the pager or bottom bar it finds.
		initView();

		// Both receivers stay registered until onDestroy, so broadcasts also arrive while this
		// activity is in the background.
		registerReceiver(mRefreshBottomBarReceiver, new IntentFilter("refresh.bottombar.count.action"));
		registerReceiver(jiGuangNewMessageReceiver, new IntentFilter("new.message.action"));

		selectTab(getIntent());
		mBottomBar.setUnreplyCount();
		setFirstView("pref.first.home.key");
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mBottomBar = (MainBottomBarView) findViewById(R.id.main_bottom_bar);

		mHomeFragment = new HomeFragment();
		mSecondFragment = new SecondFragment();
		mThirdFragment = new TempThirdFragment();
		mMyPatientFragment = new MyPatientFragment();
		mMyZoneFragment = new MyZoneListFragment();
		// Order must match the MainBottomBarView index constants.
		Fragment[] fragments = { mHomeFragment, mSecondFragment, mThirdFragment, mMyPatientFragment,
				mMyZoneFragment };
		String[] titles = getResources().getStringArray(R.array.main_bottom_titles);

		mViewPager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), titles, fragments));
		// All five pages stay attached: SecondFragment's title receiver lives from onAttach to
		// onDestroyView, so its view must never be torn down by the pager.
		mViewPager.setOffscreenPageLimit(fragments.length - 1);
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
		mBottomBar.setViewPager(mViewPager);
	}

	/**
	 * 根据 Intent 选择页面。咨询、患教、我的患者需要医生资料完整且审核通过：资料不完整时去"我的"，
	 * 未通过审核时留在首页。
	 */
	private void selectTab(Intent intent) {
		// Without the extra the home page opens.
		int index = intent.getIntExtra("current.index.key", MainBottomBarView.HOMEPAGE_SELECT_BG_HOME);
		// Example: asking for the consult page with an incomplete profile lands on the "my" page;
		// with a complete but unapproved profile it lands on home. Indexes outside this range skip
		// both checks.
		if (index >= MainBottomBarView.HOMEPAGE_SELECT_BG_ZX && index <= MainBottomBarView.HOMEPAGE_SELECT_BG_MYPATIENT) {
			if (!UserUtil.isMsgComplete()) {
				index = MainBottomBarView.HOMEPAGE_SELECT_BG_MYZONE;
			} else if (!UserUtil.isPassCheck()) {
				index = MainBottomBarView.HOMEPAGE_SELECT_BG_HOME;
			}
		}
		mBottomBar.setCurrentItem(index);
		// ViewPager reports no selection when asked for the page it already shows, so
		// onTabSelected is called directly; otherwise setCurrentItem, without animation, triggers
		// onPageSelected, which calls it.
		if (mViewPager.getCurrentItem() == index) {
			onTabSelected(index);
		} else {
			mViewPager.setCurrentItem(index, false);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent; mIntent and mBundle are
		// updated to match it.
		setIntent(intent);
		mIntent = intent;
		mBundle = intent.getExtras();
		selectTab(intent);
		// Runs only when selectTab actually landed on the consult page, which the profile checks
		// can prevent.
		if (mViewPager.getCurrentItem() == MainBottomBarView.HOMEPAGE_SELECT_BG_ZX) {
			// SecondFragment reads the sub-tab from the intent only when it is created.
			mSecondFragment.setCurrentPage(intent.getIntExtra(SecondFragment.CURRENT_INDEX_KEY,
					SecondFragment.CURRENT_INDEX_LEFT));
			mSecondFragment.refreshFragment();
		}
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// The bar's gated tabs move only the pager, so the highlight follows here.
			mBottomBar.setCurrentItem(position);
			// Per-tab work runs for taps on the bar and for selectTab's page changes alike.
			onTabSelected(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	private void onTabSelected(int position) {
		// Only these two pages have extra work; the other pages do nothing here.
		if (position == MainBottomBarView.HOMEPAGE_SELECT_BG_HF) {
			setFirstView("pref.first.article.center.key");
		} else if (position == MainBottomBarView.HOMEPAGE_SELECT_BG_MYZONE) {
			// The "my" page is refreshed each time it is selected, and again in onResume while it
			// is current.
			mMyZoneFragment.updateView();
			setFirstView("pref.first.myzone.key");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 主页在前台：推送的自定义消息改用系统通知(BaseActivity.onResume 对其他页面写回 false)
		PreferencesUtils.putBoolean(this, "isHome.key", true);
		// Recounts on every return to the foreground.
		mBottomBar.setUnreplyCount();
		if (mViewPager.getCurrentItem() == MainBottomBarView.HOMEPAGE_SELECT_BG_MYZONE) {
			mMyZoneFragment.updateView();
		}
	}

	@Override
	protected void onDestroy() {
		// Each receiver registered in onCreate is unregistered here, before super.onDestroy.
		unregisterReceiver(mRefreshBottomBarReceiver);
		unregisterReceiver(jiGuangNewMessageReceiver);
		super.onDestroy();
	}

	/**
	 * 新消息(推送)：咨询 "0"、回访 "1" 时刷新底部未回复数和咨询页列表
	 */
	@Override
	protected void refreshNewMessage(String type, String data) {
		// Other push types are ignored here.
		if ("0".equals(type) || "1".equals(type)) {
			mBottomBar.setUnreplyCount();
			mSecondFragment.refreshFragment();
		}
	}

	private BroadcastReceiver mRefreshBottomBarReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("refresh.bottombar.count.action".equals(intent.getAction())) {
				mBottomBar.setUnreplyCount();
			}
		}
	};

	/**
	 * 返回键不关闭主页，退到后台
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of zero acts only on the first key-down of a press, so holding Back does
		// nothing more; moveTaskToBack(true) keeps this activity alive, and returning true
		// consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			moveTaskToBack(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
