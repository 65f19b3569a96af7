/*
 * An auto-scrolling image banner. setBanner builds one ImageView per advertised item and shows
 * them in a ViewPager; for more than one item it adds indicator dots and creates an
 * UpdateTimerTask given mHandler and the speed. mHandler answers R.id.handler_update_time messages
 * by advancing the pager one page and wrapping back to the first, and each page change moves the
 * blue dot through setOnSelect. Window attach and detach create and stop the timer, so it exists
 * only while the view is attached and has more than one page.
 */
package com.syvelor.doctor.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvelor.doctor.bean.HomeResult;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.utils.UpdateTimerTask;
import com.solrazo.app.doctor.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The Handler below is an anonymous inner class bound to this view; onDetachedFromWindow removes
 * its pending update messages.
 */
@SuppressLint("HandlerLeak")
public class ScrollBanner extends FrameLayout {
	private ViewPager mViewPager;
	private LinearLayout mIndicatorPointLlyt;
	private ViewPagerAdapter mAdapter;
	private List<View> mViews = new ArrayList<View>();
	/**
	 * Page count from the last setBanner; it stays 0 until then, which keeps onAttachedToWindow
	 * from creating a timer.
	 */
	private int mCount = 0;
	private UpdateTimerTask timerTask;
	/**
	 * Speed last parsed in setBanner, reused when the timer is recreated on reattach.
	 */
	private int mSpeed;

	public ScrollBanner(Context context) {
		super(context);
		init();
	}

	public ScrollBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.widget_scrollbanner, this);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mIndicatorPointLlyt = (LinearLayout) findViewById(R.id.llyt_IndicatorPoint);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Recreates the timer after a detach; before setBanner has run, mCount is 0 and nothing
		// starts.
		if(timerTask == null && mCount > 1)timerTask = new UpdateTimerTask( mHandler, mSpeed);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer and drops queued messages so no page change arrives after the view
		// leaves the window.
		if(timerTask!=null){
			timerTask.stop();
			timerTask = null;
		}
		mHandler.removeMessages(R.id.handler_update_time);
		super.onDetachedFromWindow();
	}

	/**
	 * Index of the dot currently drawn blue; setOnSelect grays it before marking the new one.
	 */
	private int lastIndex;
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			setOnSelect(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.handler_update_time) {
				// Wraps from the last page to the first: with mCount 3, page 2 goes to 0 and page
				// 1 goes to 2.
				if(mViewPager.getCurrentItem() == mCount -1){
					mViewPager.setCurrentItem(0);
				}else{
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
				}
			}
		}
	};

	public void setBanner(ArrayList<String> picList, ArrayList<String> urlList,
			ArrayList<String> titleList, int speed) {
		if (picList.size() == urlList.size() && urlList.size() != titleList.size()) {

		}

	}

	public void setBanner(HomeResult.Advertise advertise, int w, int h) {
		// A null advertise, null list or empty list hides the banner with GONE and leaves the
		// previous pages and timer untouched.
		if (advertise == null) {
			setVisibility(View.GONE);
			return;
		}
		if (advertise.getList() == null) {
			setVisibility(View.GONE);
			return;
		} else if (advertise.getList().size() < 1) {
			setVisibility(View.GONE);
			return;
		}

		// Rebuilds the page list; the new adapter set below makes the pager pick up these views.
		mViews.clear();
		setVisibility(View.VISIBLE);
		final List<HomeResult.HomeNotice> list = advertise.getList();

		mViewPager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, h));

		mCount = list.size();
		for (int i = 0; i < mCount; i++) {
			FrameLayout.LayoutParams imgvParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
			// The MATCH_PARENT width given to the constructor is replaced by w, so each page is w
			// by h pixels.
			imgvParams.width = w;
			imgvParams.height = h;

			final HomeResult.HomeNotice notice = list.get(i);

			ImageView view = new ImageView(getContext());
			view.setLayoutParams(imgvParams);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setBackgroundColor(getResources().getColor(R.color.white));
			ImageLoader.getInstance().displayImage(notice.getPic(), view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Casts the context to Activity, so the banner must live in an Activity
					// context.
					SkipActivity.go2Browser((Activity) getContext(), notice.getUrl(), notice.getTitle());
				}
			});
			mViews.add(view);
		}

		mAdapter = new ViewPagerAdapter();
		mViewPager.setAdapter(mAdapter);

		// A single page gets no dots, no page listener and no timer.
		if(mCount == 1){
			mIndicatorPointLlyt.removeAllViews();
			mViewPager.setOnPageChangeListener(null);
			if(timerTask!=null){
				timerTask.stop();
				timerTask = null;
			}
		}else{
			// Integer.parseInt throws NumberFormatException if the speed is not a number. An
			// existing timer is kept as is, so a new speed is applied only when the timer is next
			// created.
			int speed = Integer.parseInt(advertise.getSpeed());
			mSpeed = speed;
			initIndicator(mCount);
			mViewPager.setOnPageChangeListener(onPageChangeListener);
			if(timerTask == null)timerTask = new UpdateTimerTask( mHandler, speed);
		}
	}

	/**
	 * Creates size gray dots, each space_10 square with a space_5 right margin, then marks the
	 * first blue to match lastIndex 0.
	 */
	private void initIndicator(int size) {
		lastIndex = 0;
		mIndicatorPointLlyt.removeAllViews();
		int wh = getResources().getDimensionPixelSize(R.dimen.space_10);
		LinearLayout.LayoutParams mLp = new LinearLayout.LayoutParams(wh, wh);
		int space = getContext().getResources().getDimensionPixelSize(R.dimen.space_5);
		mLp.rightMargin = space;
		for (int i = 0; i < size; i++) {
			ImageView mImageView = new ImageView(getContext());
			mImageView.setBackgroundResource(R.drawable.point_gray_draw);
			mImageView.setLayoutParams(mLp);
			mIndicatorPointLlyt.addView(mImageView);
		}
		mIndicatorPointLlyt.getChildAt(lastIndex).setBackgroundResource(R.drawable.point_blue_draw);
	}

	/**
	 * Needs lastIndex and position below the dot count; dots and pages are both built from the
	 * same mCount.
	 */
	private void setOnSelect(int position) {
		mIndicatorPointLlyt.getChildAt(lastIndex).setBackgroundResource(R.drawable.point_gray_draw);
		lastIndex = position;
		mIndicatorPointLlyt.getChildAt(lastIndex).setBackgroundResource(R.drawable.point_blue_draw);
	}

	/**
	 * Serves the prebuilt views in mViews; since instantiateItem returns the view itself,
	 * isViewFromObject can compare by identity.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViews.get(position));
			return mViews.get(position);
		}
	}
}
