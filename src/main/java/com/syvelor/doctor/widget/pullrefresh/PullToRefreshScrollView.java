/*
 * Places a ScrollView in the pull container and, after inflation, moves the view declared inside
 * this control in XML into that ScrollView. Pulling down is allowed only when the ScrollView's
 * scroll offset is zero.
 */
package com.syvelor.doctor.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可下拉刷新的ScrollView。内容写在布局里本控件之内。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		return new ScrollView(context);
	}

	/** 布局文件里写在本控件内的内容移进ScrollView(头部、内容之后的那个子View) */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// At this point child 0 is the header and child 1 is the container added in the
		// constructor, so index 2 is the first XML child; only that one child is moved.
		View content = getChildAt(2);
		removeViewAt(2);
		getRefreshableView().addView(content, new ScrollView.LayoutParams(
				ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() == 0;
	}
}
