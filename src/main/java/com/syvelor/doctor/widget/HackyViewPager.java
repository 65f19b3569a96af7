/*
 * A ViewPager created in code whose intercept check turns an IllegalArgumentException into false,
 * so the event is not intercepted and stays with the child view.
 */
package com.syvelor.doctor.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * 放可缩放图片的ViewPager：多指缩放时ViewPager可能因触点下标错乱抛IllegalArgumentException，这里吞掉该异常。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}
}
