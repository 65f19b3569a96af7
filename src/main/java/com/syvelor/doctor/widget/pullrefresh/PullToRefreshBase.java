/*
 * A vertical LinearLayout that stacks a header LoadingLayout above a container holding the
 * subclass's refreshable view, and hides the header with a negative top padding. Touches are
 * intercepted once the child reports it is at its top and the finger moves down past touch slop.
 * onTouchEvent then scrolls this whole layout by half the finger movement and switches the header
 * between the pull and release states depending on whether the header is fully exposed. Releasing
 * in the release state calls the listener and holds the header open until
 * onPullDownRefreshComplete scrolls it back.
 */
package com.syvelor.doctor.widget.pullrefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新的容器。子类提供可刷新的View(列表、网页、滚动视图)及其是否滚动到顶的判断。
 * 头部布局藏在上方(负的padding)，下拉时整体滚动把它露出来。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 刷新回调 */
	public interface OnRefreshListener<V extends View> {
		/** 下拉刷新 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** 上拉加载更多 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 头部/底部的状态 */
	enum State {
		/**
		 * NO_MORE_DATA is set only on the list footer, never on the header.
		 */
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, NO_MORE_DATA
	}

	/** 拉动距离与手指移动距离之比的倒数 */
	private static final float OFFSET_RADIO = 2.0f;
	private static final int SCROLL_DURATION = 250;

	OnRefreshListener<T> mRefreshListener;
	private T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private int mLoadingHeight;
	private boolean mPullRefreshEnabled = true;
	private boolean mIsBeingDragged;
	private float mLastMotionY = -1;
	private int mTouchSlop;
	private Scroller mScroller;
	/**
	 * Bound to the main looper, so doPullRefreshing can be called from any thread and its work
	 * still runs on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mScroller = new Scroller(context);
		// 60dp header height; it is also the pull distance that triggers the release state and the
		// offset held while refreshing.
		mLoadingHeight = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);

		mHeaderLayout = new LoadingLayout(context, true);
		// Called from this constructor, before a subclass's own field initializers have run, so an
		// override must not depend on fields that those initializers set.
		mRefreshableView = createRefreshableView(context);

		FrameLayout container = new FrameLayout(context);
		container.addView(mRefreshableView, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The weighted container fills all height left after the header.
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		// 头部藏在可见区域之外
		setPadding(0, -mLoadingHeight, 0, 0);
	}

	/** 创建可以刷新的View */
	protected abstract T createRefreshableView(Context context);

	/** 是否滚动到了顶部，可以下拉刷新 */
	protected abstract boolean isReadyForPullDown();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	/** 下拉刷新完成 */
	public void onPullDownRefreshComplete() {
		// Acts only while refreshing, so stray or repeated calls do nothing; the header then snaps
		// shut without animation.
		if (mHeaderLayout.getState() == State.REFRESHING) {
			mHeaderLayout.setState(State.RESET);
			scrollToY(0, false);
		}
	}

	/**
	 * 延时后开始下拉刷新：露出头部并回调onPullDownToRefresh
	 * 
	 * @param smoothScroll
	 *            是否平滑地露出头部
	 * @param delayMillis
	 *            延时毫秒数
	 */
	public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
		// After the delay, the listener is called first and the header is then scrolled fully into
		// view.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				startRefreshing();
				scrollToY(-mLoadingHeight, smoothScroll);
			}
		}, delayMillis);
	}

	protected boolean isPullRefreshing() {
		return mHeaderLayout.getState() == State.REFRESHING;
	}

	private void startRefreshing() {
		// Guards against calling the listener twice for one refresh.
		if (isPullRefreshing()) {
			return;
		}
		mHeaderLayout.setState(State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mPullRefreshEnabled) {
			return false;
		}
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// Up or cancel ends any drag and leaves the event to the child.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		// Once a drag has started, every later move goes straight to onTouchEvent without being
		// checked again.
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getY() - mLastMotionY;
			// While refreshing, even a small move is evaluated, so the header that is already open
			// can be pushed back up.
			if (Math.abs(deltaY) > mTouchSlop || isPullRefreshing()) {
				mLastMotionY = ev.getY();
				// When the child is not at its top, mIsBeingDragged keeps its previous value and
				// the child keeps scrolling.
				if (isReadyForPullDown()) {
					// 已经露出头部时，向上推也由本View处理
					mIsBeingDragged = (Math.abs(getScrollY()) > 0 || deltaY > 0.5f);
				}
			}
			break;
		default:
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getY() - mLastMotionY;
			mLastMotionY = ev.getY();
			// scrollY <= 0 means the header is hidden or partly shown; pulling is handled only in
			// that range and only with the child at its top.
			if (mPullRefreshEnabled && isReadyForPullDown() && getScrollY() <= 0) {
				pullHeader(deltaY / OFFSET_RADIO);
				handled = true;
			} else {
				mIsBeingDragged = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// Reacts only while some of the header is showing.
				if (getScrollY() < 0) {
					if (mHeaderLayout.getState() == State.RELEASE_TO_REFRESH) {
						startRefreshing();
						handled = true;
					}
					// After startRefreshing the state is REFRESHING, so resetHeader parks the
					// header open; otherwise it collapses.
					resetHeader();
				}
			}
			break;
		default:
			break;
		}
		return handled;
	}

	private void pullHeader(float delta) {
		int scrollY = getScrollY();
		// Upward moves that would scroll past 0 clamp to 0, so the layout never scrolls down into
		// the content; e.g. scrollY -20 with delta -30 gives -20 + 30 = 10 >= 0, so it jumps to 0.
		if (delta < 0 && scrollY - delta >= 0) {
			scrollTo(0, 0);
			return;
		}
		// A downward finger gives a positive delta and so a more negative scrollY, exposing more
		// of the header.
		scrollBy(0, -(int) delta);
		if (!isPullRefreshing()) {
			// With a 180 px header, scrollY -200 sets RELEASE_TO_REFRESH and -100 sets
			// PULL_TO_REFRESH; the state is left alone while refreshing.
			mHeaderLayout.setState(Math.abs(getScrollY()) > mLoadingHeight ? State.RELEASE_TO_REFRESH
					: State.PULL_TO_REFRESH);
		}
	}

	/** 松手后头部回到刷新位置或收起 */
	private void resetHeader() {
		if (isPullRefreshing()) {
			scrollToY(-mLoadingHeight, true);
		} else {
			mHeaderLayout.setState(State.RESET);
			scrollToY(0, true);
		}
	}

	private void scrollToY(int y, boolean smooth) {
		// Stops any running animation first, so two scrolls never compete.
		mScroller.forceFinished(true);
		if (smooth && getScrollY() != y) {
			// e.g. going from -180 to 0 starts a 250 ms scroll from y -180 with dy 180.
			mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), SCROLL_DURATION);
			invalidate();
		} else {
			scrollTo(0, y);
		}
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the Scroller's current position and requests another frame until the
		// animation is done.
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}

	/** 刷新/加载的提示条：进度圈 + 文字(头部，或PullToRefreshListView里加载更多的底部) */
	static class LoadingLayout extends LinearLayout {
		private final boolean mIsHeader;
		private final ProgressBar mProgressBar;
		private final TextView mHintTv;
		private State mState = State.RESET;

		/**
		 * isHeader picks the pull-down or the load-more wording for the idle hint.
		 */
		LoadingLayout(Context context, boolean isHeader) {
			super(context);
			mIsHeader = isHeader;
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER);
			// A 20dp spinner, with half that size as the gap before the text.
			int size = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
			mProgressBar = new ProgressBar(context);
			mHintTv = new TextView(context);
			mHintTv.setTextSize(14);
			mHintTv.setTextColor(0xff999999);
			LayoutParams lp = new LayoutParams(size, size);
			lp.rightMargin = size / 2;
			addView(mProgressBar, lp);
			addView(mHintTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			setState(State.RESET);
		}

		State getState() {
			return mState;
		}

		void setState(State state) {
			mState = state;
			// The spinner is visible only in REFRESHING; every other state hides it.
			mProgressBar.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
			switch (state) {
			case PULL_TO_REFRESH:
			case RESET:
				mHintTv.setText(mIsHeader ? "下拉可以刷新" : "上拉加载更多");
				break;
			case RELEASE_TO_REFRESH:
				mHintTv.setText("松开立即刷新");
				break;
			case REFRESHING:
				mHintTv.setText("正在加载...");
				break;
			case NO_MORE_DATA:
				mHintTv.setText("没有更多数据了");
				break;
			}
		}
	}
}
