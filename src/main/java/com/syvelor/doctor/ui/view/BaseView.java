/*
 * Abstract base for list row views: init inflates the subclass's layout and adds it at full width,
 * setBean fills it from a Result, and config keeps the adapter, result list and list view for
 * subclasses to use.
 */
package com.syvelor.doctor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.bean.ResultList;
import com.syvelor.doctor.ui.base.BaseListAdapter;

public abstract class BaseView extends LinearLayout {

	protected AbsListView mAbsListView;
	protected BaseListAdapter mAdapter;
	protected ResultList mResultList;

	protected AppContext mAppContext;
	protected View mRootView;
	

	public BaseView(Context context) {
		super(context);
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected abstract int getLayoutId();

	public abstract void setBean(Result result, int position, int scrollState);

	/**
	 * The constructors here do not call this, so each subclass constructor must call it before
	 * setBean looks up child views; getLayoutId is read at this point.
	 */
	protected void init(Context context) {
		// The application context must be an AppContext, or this cast fails.
		mAppContext = (AppContext) context.getApplicationContext();
		mRootView = View.inflate(context, getLayoutId(), null);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(mRootView, params);
	}

	public void config(BaseListAdapter adapter, ResultList resultList, AbsListView absListView) {
		mAdapter = adapter;
		mResultList = resultList;
		mAbsListView = absListView;
	}
}
