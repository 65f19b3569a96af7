package com.syvelor.doctor.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.solrazo.app.doctor.R;

/**
 * 可下拉刷新、滑到底部自动加载更多的ListView。滚动状态记在ListView的listview_scrollstate标签上，供列表适配器读取。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private ListView mListView;
	/** 滚动加载时放在列表末尾的加载提示 */
	private LoadingLayout mLoadMoreFooter;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		mListView = new ListView(context);
		mListView.setOnScrollListener(this);
		return mListView;
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);
		if (scrollLoadEnabled) {
			if (mLoadMoreFooter == null) {
				mLoadMoreFooter = new LoadingLayout(getContext(), false);
				int height = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
				mLoadMoreFooter.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, height));
				mListView.addFooterView(mLoadMoreFooter, null, false);
			}
			mLoadMoreFooter.setVisibility(View.VISIBLE);
		} else if (mLoadMoreFooter != null) {
			mLoadMoreFooter.setVisibility(View.GONE);
		}
	}

	@Override
	protected LoadingLayout getFooterLoadingLayout() {
		if (isScrollLoadEnabled() && mLoadMoreFooter != null) {
			return mLoadMoreFooter;
		}
		return super.getFooterLoadingLayout();
	}

	@Override
	protected boolean isReadyForPullDown() {
		Adapter adapter = mListView.getAdapter();
		if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
			return true;
		}
		return mListView.getFirstVisiblePosition() == 0
				&& mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = mListView.getAdapter();
		if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
			return true;
		}
		if (mListView.getLastVisiblePosition() < adapter.getCount() - 1) {
			return false;
		}
		View last = mListView.getChildAt(mListView.getChildCount() - 1);
		return last.getBottom() <= mListView.getHeight() - mListView.getPaddingBottom();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		view.setTag(R.id.listview_scrollstate, scrollState);
		if (isScrollLoadEnabled() && hasMoreData()
				&& (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
				&& isReadyForPullUp()) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
