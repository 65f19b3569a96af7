/*
 * Shows a four-page swipe guide of full-screen images and, from a start button revealed only on
 * the last page, routes onward and closes itself. GuideAdapter builds one ImageView per entry of
 * mGuideIds, so the page count and the last-page test both follow that array's length. start()
 * checks login first, then the gesture-password switch, and finishes the guide on every branch.
 */
package com.syvelor.doctor.ui.common.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvelor.doctor.constants.AppConstant;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.ui.myzone.account.GestureSettingActivity;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.utils.UserUtil;
import com.solrazo.app.doctor.R;

/**
 * 首次安装(或升级后)的引导页：滑动浏览引导图，最后一页点"开始"后按启动页的规则继续：
 * 已登录 → 手势密码校验或主页，未登录 → 登录页。
 */
public class StartGuideActivity extends BaseActivity {

	/**
	 * Array order is page order. Adding or removing an entry changes both getCount and which index
	 * shows the start button, now index 3 of 4.
	 */
	private final int[] mGuideIds = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3,
			R.drawable.guide_4 };

	private ViewPager mViewPager;
	private View mStartBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_guide);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mStartBtn = findViewById(R.id.btn_srart);

		mViewPager.setAdapter(new GuideAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 只有最后一页显示"开始"
				mStartBtn.setVisibility(position == mGuideIds.length - 1 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// ViewPager does not call onPageSelected for the first page when the adapter is set, so
		// the button is hidden explicitly here.
		mStartBtn.setVisibility(View.GONE);
		mStartBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start();
			}
		});
	}

	private void start() {
		if (UserUtil.isLogin()) {
			if (UserUtil.isOpenGesturePassword()) {
				Bundle bundle = new Bundle();
				bundle.putInt("code", AppConstant.REQUEST_CODE_CHECK_GESTURE_PASSWORD);
				// Opens the gesture screen in check mode. The same request code goes into the
				// bundle under code and is also the request code of the call.
				UIHelper.jumpToForResult(mActivity, GestureSettingActivity.class, bundle, AppConstant.REQUEST_CODE_CHECK_GESTURE_PASSWORD);
			} else {
				SkipActivity.go2HomePage(mActivity, 0, 0);
			}
		} else {
			SkipActivity.go2Login(mActivity);
		}
		// Runs after every branch, so the guide is off the back stack once the next screen has
		// been started.
		finish();
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mGuideIds.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own ImageView, as returned from instantiateItem, so
			// this identity check is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(mActivity);
			// FIT_XY stretches each guide image to fill the page, ignoring its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(mGuideIds[position]);
			container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
