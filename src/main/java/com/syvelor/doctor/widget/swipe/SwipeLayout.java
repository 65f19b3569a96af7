package com.syvelor.doctor.widget.swipe;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.solrazo.app.doctor.R;

/**
 * 可滑动露出底层菜单(如删除)的行布局。第一个子View是底层菜单，最后一个子View是表层内容。
 * 属性 drag_edge: left|right|top|bottom (菜单所在的边，默认right)；show_mode: lay_down(菜单铺在表层下面)|pull_out(菜单随表层拉出，默认)。
 * 在列表里点一下表层按列表项点击处理；菜单打开时点表层则关闭菜单。
 */
public class SwipeLayout extends FrameLayout {

	private static final int EDGE_LEFT = 0;
	private static final int EDGE_RIGHT = 1;
	private static final int EDGE_TOP = 2;
	private static final int EDGE_BOTTOM = 3;
	private static final int MODE_LAY_DOWN = 0;
	private static final int MODE_PULL_OUT = 1;

	private int mDragEdge = EDGE_RIGHT;
	private int mShowMode = MODE_PULL_OUT;
	private ViewDragHelper mDragHelper;
	private boolean mOpen = false;
	private int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mMoved;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeLayout);
			mDragEdge = a.getInt(R.styleable.SwipeLayout_drag_edge, EDGE_RIGHT);
			mShowMode = a.getInt(R.styleable.SwipeLayout_show_mode, MODE_PULL_OUT);
			a.recycle();
		}
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDragHelper = ViewDragHelper.create(this, 1.0f, mDragCallback);
	}

	private View getSurfaceView() {
		return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
	}

	private View getBottomView() {
		return getChildCount() < 2 ? null : getChildAt(0);
	}

	private boolean isHorizontal() {
		return mDragEdge == EDGE_LEFT || mDragEdge == EDGE_RIGHT;
	}

	/** 能拖出的距离 = 菜单的宽(左右)或高(上下) */
	private int getDragDistance() {
		View bottom = getBottomView();
		if (bottom == null) {
			return 0;
		}
		return isHorizontal() ? bottom.getMeasuredWidth() : bottom.getMeasuredHeight();
	}

	/** 表层在打开时的左上角 */
	private int getOpenLeft() {
		switch (mDragEdge) {
		case EDGE_LEFT:
			return getPaddingLeft() + getDragDistance();
		case EDGE_RIGHT:
			return getPaddingLeft() - getDragDistance();
		default:
			return getPaddingLeft();
		}
	}

	private int getOpenTop() {
		switch (mDragEdge) {
		case EDGE_TOP:
			return getPaddingTop() + getDragDistance();
		case EDGE_BOTTOM:
			return getPaddingTop() - getDragDistance();
		default:
			return getPaddingTop();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View surface = getSurfaceView();
		if (surface == null) {
			return;
		}
		int sl = mOpen ? getOpenLeft() : getPaddingLeft();
		int st = mOpen ? getOpenTop() : getPaddingTop();
		surface.layout(sl, st, sl + surface.getMeasuredWidth(), st + surface.getMeasuredHeight());
		layoutBottomView(sl, st);
	}

	/** 按表层位置摆放菜单 */
	private void layoutBottomView(int surfaceLeft, int surfaceTop) {
		View surface = getSurfaceView();
		View bottomView = getBottomView();
		if (bottomView == null) {
			return;
		}
		int w = bottomView.getMeasuredWidth();
		int h = bottomView.getMeasuredHeight();
		int l, t;
		if (mShowMode == MODE_PULL_OUT) {
			// 紧贴表层的边，随表层移动
			switch (mDragEdge) {
			case EDGE_LEFT:
				l = surfaceLeft - w;
				t = surfaceTop;
				break;
			case EDGE_RIGHT:
				l = surfaceLeft + surface.getMeasuredWidth();
				t = surfaceTop;
				break;
			case EDGE_TOP:
				l = surfaceLeft;
				t = surfaceTop - h;
				break;
			default:
				l = surfaceLeft;
				t = surfaceTop + surface.getMeasuredHeight();
				break;
			}
		} else {
			// 固定在本布局的边上，表层移开后露出
			l = mDragEdge == EDGE_RIGHT ? getWidth() - getPaddingRight() - w : getPaddingLeft();
			t = mDragEdge == EDGE_BOTTOM ? getHeight() - getPaddingBottom() - h : getPaddingTop();
		}
		bottomView.layout(l, t, l + w, t + h);
	}

	/** 打开菜单 */
	public void open() {
		mOpen = true;
		slideTo(getOpenLeft(), getOpenTop());
	}

	/** 收起菜单 */
	public void close() {
		mOpen = false;
		slideTo(getPaddingLeft(), getPaddingTop());
	}

	private void slideTo(int left, int top) {
		View surface = getSurfaceView();
		if (surface == null) {
			return;
		}
		if (getWidth() == 0 || getWindowToken() == null) {
			requestLayout();
			return;
		}
		if (mDragHelper.smoothSlideViewTo(surface, left, top)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	public void computeScroll() {
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			mMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - mDownX;
			float dy = event.getY() - mDownY;
			if (!mMoved && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
				mMoved = true;
				// 沿拖动方向滑动时不让列表抢走事件
				boolean along = isHorizontal() ? Math.abs(dx) > Math.abs(dy) : Math.abs(dy) > Math.abs(dx);
				if (along && getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		default:
			break;
		}
		mDragHelper.processTouchEvent(event);
		if (action == MotionEvent.ACTION_UP && !mMoved) {
			onTap();
		}
		return true;
	}

	/** 点一下：菜单开着就关上，否则当作列表项点击(不在列表里则当作普通点击) */
	private void onTap() {
		if (mOpen) {
			close();
			return;
		}
		View row = this;
		ViewParent parent = getParent();
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			row = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> adapterView = (AdapterView<?>) parent;
			int position = adapterView.getPositionForView(row);
			if (position != AdapterView.INVALID_POSITION) {
				adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
			}
		} else {
			performClick();
		}
	}

	private ViewDragHelper.Callback mDragCallback = new ViewDragHelper.Callback() {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == getSurfaceView() && getBottomView() != null;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			if (!isHorizontal()) {
				return getPaddingLeft();
			}
			int closed = getPaddingLeft();
			int open = getOpenLeft();
			return Math.max(Math.min(closed, open), Math.min(left, Math.max(closed, open)));
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			if (isHorizontal()) {
				return getPaddingTop();
			}
			int closed = getPaddingTop();
			int open = getOpenTop();
			return Math.max(Math.min(closed, open), Math.min(top, Math.max(closed, open)));
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return isHorizontal() ? getDragDistance() : 0;
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			return isHorizontal() ? 0 : getDragDistance();
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			if (mShowMode == MODE_PULL_OUT) {
				layoutBottomView(left, top);
			}
			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// 向打开方向甩动，或拖过菜单的一半，则打开
			float velocity = isHorizontal() ? xvel : yvel;
			int moved = isHorizontal() ? releasedChild.getLeft() - getPaddingLeft()
					: releasedChild.getTop() - getPaddingTop();
			boolean towardsOpen = (mDragEdge == EDGE_LEFT || mDragEdge == EDGE_TOP) ? velocity > 0 : velocity < 0;
			boolean fling = Math.abs(velocity) > mDragHelper.getMinVelocity();
			boolean open = fling ? towardsOpen : Math.abs(moved) > getDragDistance() / 2;
			mOpen = open;
			if (mDragHelper.settleCapturedViewAt(open ? getOpenLeft() : getPaddingLeft(),
					open ? getOpenTop() : getPaddingTop())) {
				ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
			}
		}
	};
}
