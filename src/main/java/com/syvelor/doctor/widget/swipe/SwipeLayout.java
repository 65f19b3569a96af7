/*
 * A row layout whose last child is a horizontally draggable surface and whose first child is a
 * menu laid out flush against the surface's right edge. A ViewDragHelper captures only the surface
 * and clamps it between the open offset and 0. After release it settles the surface open or
 * closed, and each position change lays out the menu again so it follows. onTouchEvent tracks
 * whether the finger passed touch slop and treats an unmoved up as a tap. mOpen decides where
 * onLayout puts the surface.
 */
package com.syvelor.doctor.widget.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * 列表行里可向左滑动露出右侧菜单(如删除)的布局。第一个子View是菜单，最后一个子View是表层内容，菜单紧贴表层右边随它拉出。
 * 点一下表层按列表项点击处理；菜单打开时点表层则关闭菜单。
 */
public class SwipeLayout extends FrameLayout {

	private ViewDragHelper mDragHelper;
	private boolean mOpen = false;
	private int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mMoved;

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Sensitivity 1.0 keeps the helper's default touch slop.
		mDragHelper = ViewDragHelper.create(this, 1.0f, mDragCallback);
	}

	private View getSurfaceView() {
		return getChildAt(getChildCount() - 1);
	}

	private View getBottomView() {
		return getChildAt(0);
	}

	/** 菜单打开时表层的left(向左移开菜单的宽度) */
	private int getOpenLeft() {
		// Negative menu width: a 200 px menu gives -200.
		return -getBottomView().getMeasuredWidth();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View surface = getSurfaceView();
		// Layout follows mOpen, so a relayout keeps an open menu open instead of snapping it shut.
		int sl = mOpen ? getOpenLeft() : 0;
		surface.layout(sl, 0, sl + surface.getMeasuredWidth(), surface.getMeasuredHeight());
		layoutBottomView(sl);
	}

	/** 菜单紧贴表层的右边 */
	private void layoutBottomView(int surfaceLeft) {
		View bottomView = getBottomView();
		// The menu starts where the surface ends; with left -200 on a 1080 px surface it spans 880
		// to 1080.
		int l = surfaceLeft + getSurfaceView().getMeasuredWidth();
		bottomView.layout(l, 0, l + bottomView.getMeasuredWidth(), bottomView.getMeasuredHeight());
	}

	/** 收起菜单 */
	public void close() {
		// mOpen is cleared before the slide, so a layout pass during the animation already places
		// the surface closed.
		mOpen = false;
		// smoothSlideViewTo returns true while movement remains; the redraw drives computeScroll,
		// which continues the slide.
		if (mDragHelper.smoothSlideViewTo(getSurfaceView(), 0, 0)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	public void computeScroll() {
		// Advances the settle one frame and asks for the next until it finishes.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The drag helper decides interception, so a swipe that starts on a clickable child can
		// still be taken over.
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
				// 横向滑动时不让列表抢走事件
				if (Math.abs(dx) > Math.abs(dy)) {
					// Only a first movement that is more horizontal than vertical locks out the
					// parent; vertical moves still let the list scroll.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		default:
			break;
		}
		// Every event reaches the drag helper after the tap bookkeeping above.
		mDragHelper.processTouchEvent(event);
		// mMoved still false on up means the finger never left the slop, so it counts as a tap.
		if (action == MotionEvent.ACTION_UP && !mMoved) {
			onTap();
		}
		return true;
	}

	/** 点一下：菜单开着就关上，否则当作所在列表的列表项点击 */
	private void onTap() {
		if (mOpen) {
			close();
			return;
		}
		View row = this;
		ViewParent parent = getParent();
		// Walks up until an AdapterView is found; row ends as that AdapterView's direct child, the
		// view getPositionForView expects.
		while (!(parent instanceof AdapterView)) {
			row = (View) parent;
			parent = parent.getParent();
		}
		AdapterView<?> adapterView = (AdapterView<?>) parent;
		int position = adapterView.getPositionForView(row);
		adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
	}

	private ViewDragHelper.Callback mDragCallback = new ViewDragHelper.Callback() {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Only the surface can be dragged; touches on the menu do not start a drag.
			return child == getSurfaceView();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Keeps the surface between the open offset and 0: with a 200 px menu, left -250
			// becomes -200 and left 30 becomes 0.
			return Math.max(getOpenLeft(), Math.min(left, 0));
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// A non-zero range lets the helper claim horizontal drags even when the surface's
			// children are clickable.
			return getBottomView().getMeasuredWidth();
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// Moves the menu with the surface on every drag or settle step.
			layoutBottomView(left);
			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// 向左甩动，或拖过菜单的一半，则打开
			boolean fling = Math.abs(xvel) > mDragHelper.getMinVelocity();
			// A fling faster than the minimum velocity decides by direction alone; otherwise, with
			// a 200 px menu, a release at left -120 opens because 120 > 100.
			mOpen = fling ? xvel < 0 : -releasedChild.getLeft() > getBottomView().getMeasuredWidth() / 2;
			// The surface animates to the chosen end; mOpen is already updated, so layout agrees
			// with the final position.
			if (mDragHelper.settleCapturedViewAt(mOpen ? getOpenLeft() : 0, 0)) {
				ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
			}
		}
	};
}
