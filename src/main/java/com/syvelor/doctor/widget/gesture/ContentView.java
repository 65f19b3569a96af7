/*
 * Wraps a PointView in a padded FrameLayout, which callers attach to a page container and later
 * query for the last drawn pattern. The password and callback go straight to the PointView, and
 * the PointView handles all touches and checking.
 */
package com.syvelor.doctor.widget.gesture;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * 手势密码输入区：内含3x3点阵(PointView)，由setParentView放进页面上的容器。
 * password为要比对的密码，为空时用于设置新密码(画完总是回调checkedFail，再用getCurrentPassword取所画密码)。
 */
public class ContentView extends FrameLayout {

	private PointView mPointView;

	public ContentView(Context context, String password, PointView.GestureCallBack callBack) {
		super(context);
		mPointView = new PointView(context, password, callBack);
		// 30dp of padding on every side, rounded; for example, density 2 gives 60 px.
		int padding = (int) (30 * getResources().getDisplayMetrics().density + 0.5f);
		setPadding(padding, padding, padding, padding);
		addView(mPointView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER_HORIZONTAL | Gravity.TOP));
	}

	/** 放进页面上的容器，铺满它 */
	public void setParentView(FrameLayout parent) {
		parent.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 刚画出的手势密码，如"1235" */
	public String getCurrentPassword() {
		// Returns "" until a stroke has hit at least one dot.
		return mPointView.getCurrentPassword();
	}
}
