/*
 * Fills the pull container with a ListView and adds scroll-to-bottom loading through an optional
 * footer LoadingLayout. Each scroll-state change is stored as a tag on the list. When the list is
 * idle or flinging at its end, with scroll loading on, more data available and nothing loading or
 * refreshing, the footer switches to REFRESHING and onPullUpToRefresh fires. Callers end a load
 * with onPullUpRefreshComplete and mark the end of the data with setHasMoreData; both set the
 * footer text.
 */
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
	/** 滚动加载时放在列表末尾的加载提示，它的状态即加载更多的状态 */
	private LoadingLayout mLoadMoreFooter;
	private boolean mScrollLoadEnabled = false;
	private boolean mHasMoreData = true;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		// Runs inside the base constructor; mListView has no initializer, so the value set here
		// survives this class's field initialization.
		mListView = new ListView(context);
		mListView.setOnScrollListener(this);
		return mListView;
	}

	/** 滑动到底部自动加载(列表页先打开它，聊天等页面随后再关掉) */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
		if (scrollLoadEnabled) {
			// The footer is created and added once; later calls only switch its visibility.
			if (mLoadMoreFooter == null) {
				mLoadMoreFooter = new LoadingLayout(getContext(), false);
				int height = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
				mLoadMoreFooter.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, height));
				// No data object and not selectable, so tapping the footer does not act as an item
				// click.
				mListView.addFooterView(mLoadMoreFooter, null, false);
			}
			mLoadMoreFooter.setVisibility(View.VISIBLE);
		} else {
			mLoadMoreFooter.setVisibility(View.GONE);
		}
	}

	/** 上拉加载从不打开(调用方只传false) */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
	}

	/** 是否还有更多数据，没有时不再加载并提示 */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		// Moves the footer between its idle hint and the no-more-data hint.
		mLoadMoreFooter.setState(hasMoreData ? State.RESET : State.NO_MORE_DATA);
	}

	boolean hasMoreData() {
		return mHasMoreData;
	}

	/** 加载更多完成 */
	public void onPullUpRefreshComplete() {
		if (isPullLoading()) {
			// Only ends a load that is in progress; the footer then shows either the idle hint or
			// the no-more-data hint.
			mLoadMoreFooter.setState(mHasMoreData ? State.RESET : State.NO_MORE_DATA);
		}
	}

	boolean isPullLoading() {
		return mLoadMoreFooter.getState() == State.REFRESHING;
	}

	@Override
	protected boolean isReadyForPullDown() {
		Adapter adapter = mListView.getAdapter();
		// An empty list, or one with no rows laid out, counts as being at the top.
		if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
			return true;
		}
		// At the top only if the first row is visible and not scrolled above the list's top
		// padding.
		return mListView.getFirstVisiblePosition() == 0
				&& mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
	}

	private boolean isReadyForPullUp() {
		Adapter adapter = mListView.getAdapter();
		if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
			return true;
		}
		// With a footer added, getAdapter returns the wrapping adapter, so this count includes the
		// footer row.
		if (mListView.getLastVisiblePosition() < adapter.getCount() - 1) {
			return false;
		}
		View last = mListView.getChildAt(mListView.getChildCount() - 1);
		// The last visible row must end within the bottom padding, i.e. the list is fully scrolled
		// down.
		return last.getBottom() <= mListView.getHeight() - mListView.getPaddingBottom();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Every state change is written, so readers of the tag always see the latest state.
		view.setTag(R.id.listview_scrollstate, scrollState);
		// All conditions must hold; a load already running or a pull refresh in progress blocks a
		// second request.
		if (mScrollLoadEnabled && mHasMoreData && !isPullLoading() && !isPullRefreshing()
				&& (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
				&& isReadyForPullUp()) {
			// 底部显示加载中
			mLoadMoreFooter.setState(State.REFRESHING);
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
