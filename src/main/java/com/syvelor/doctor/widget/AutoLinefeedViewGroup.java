/*
 * A FlowLayout with 10dp horizontal and vertical gaps between its children.
 */
package com.syvelor.doctor.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 自动换行的标签容器：子View依次排列，放不下时换行，横竖间距10dp。
 */
public class AutoLinefeedViewGroup extends FlowLayout {

	public AutoLinefeedViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 10dp at density 3 is 30.5, truncated to 30 pixels.
		int spacing = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
		mHorizontalSpacing = spacing;
		mVerticalSpacing = spacing;
	}
}
