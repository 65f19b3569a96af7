/*
 * A ViewPager that ignores swipes: both touch methods return false, so it neither intercepts nor
 * handles gestures, pages change only through setCurrentItem, and touches stay with the child
 * views.
 */
package com.syvelor.doctor.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能用手指滑动翻页的ViewPager，只由页面上的标签调用setCurrentItem切换。
 */
public class CommonViewPager extends ViewPager {

	public CommonViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
