/*
 * Shows adapter texts in a vertical wheel, with the current item centred between two divider
 * lines, and lets the user drag it. Touch moves feed scrollBy. scrollBy adds up a pixel offset and
 * shifts mCurrentItem each time the offset passes half a row. onDraw places every row from
 * mCurrentItem and that offset. Lifting or cancelling the touch drops the offset, so the wheel
 * stops on whatever item is current then; with no adapter the count is zero and only the dividers
 * are drawn.
 */
package com.syvelor.doctor.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvelor.doctor.widget.wheel.adaptets.WheelViewAdapter;

/**
 * 滚轮选择控件：上下拖动选择，松手后停在最近的一项；中间一行为当前项。
 */
public class WheelView extends View {

	/** 可见的行数 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter mAdapter;
	private int mCurrentItem = 0;
	/** 拖动中当前项偏离中间行的距离(像素) */
	private int mScrollingOffset = 0;
	private float mLastY;
	private int mItemHeight;
	private Paint mTextPaint;
	private Paint mCurrentPaint;
	private Paint mLinePaint;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		// Row height is 40 dp rounded to whole pixels, e.g. 80 px at density 2.
		mItemHeight = (int) (40 * density + 0.5f);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(16 * scaledDensity);
		mTextPaint.setColor(0xff999999);
		// The current-item paint is copied from the normal one, so it keeps anti-aliasing and
		// centre alignment; only its size and colour change.
		mCurrentPaint = new Paint(mTextPaint);
		mCurrentPaint.setTextSize(18 * scaledDensity);
		mCurrentPaint.setColor(0xff333333);
		mLinePaint = new Paint();
		mLinePaint.setColor(0xffdddddd);
		mLinePaint.setStrokeWidth(Math.max(1, density));
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		invalidate();
	}

	public void setCurrentItem(int index) {
		mCurrentItem = index;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		int width = getSuggestedMinimumWidth();
		for (int i = 0; i < getItemsCount(); i++) {
			width = Math.max(width, (int) mCurrentPaint.measureText(mAdapter.getItemText(i).toString()));
		}
		// Width is the widest item text in the larger current-item font, plus one row height and
		// the horizontal padding.
		width += mItemHeight + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		// 当前项上下的分隔线
		canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mLinePaint);
		canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mLinePaint);
		// Rows run from three above to three below the current one, one more than half the visible
		// rows on each side, so a row dragged in past the edge is drawn while partly visible.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
			if (i < 0 || i >= getItemsCount()) {
				continue;
			}
			CharSequence text = mAdapter.getItemText(i);
			Paint paint = (i == mCurrentItem) ? mCurrentPaint : mTextPaint;
			float itemCenterY = centerY + (i - mCurrentItem) * mItemHeight + mScrollingOffset;
			// Ascent is negative, so subtracting half of descent plus ascent lowers the baseline
			// just enough to centre the glyphs on itemCenterY.
			float baseline = itemCenterY - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text.toString(), centerX, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - mLastY);
			mLastY = event.getY();
			scrollBy(delta);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 停在最近的一项
			mScrollingOffset = 0;
			invalidate();
			break;
		default:
			break;
		}
		// Returning true for every event, ACTION_DOWN included, keeps the following move and up
		// events coming to this view.
		return true;
	}

	/** 手指向下移动delta像素：偏移超过半行就换到上一项，反之下一项，两端不再移动 */
	private void scrollBy(int delta) {
		mScrollingOffset += delta;
		// Example with 80 px rows: a drag of +50 makes the offset 50, which is over half a row
		// (40). The previous item becomes current and the offset becomes -30, so that item is
		// still drawn 30 px above centre, where it already was.
		while (mScrollingOffset > mItemHeight / 2 && mCurrentItem > 0) {
			mCurrentItem--;
			mScrollingOffset -= mItemHeight;
		}
		while (mScrollingOffset < -mItemHeight / 2 && mCurrentItem < getItemsCount() - 1) {
			mCurrentItem++;
			mScrollingOffset += mItemHeight;
		}
		// At either end the offset is clamped to zero, so the first item cannot be dragged below
		// centre, nor the last above it.
		if (mCurrentItem == 0 && mScrollingOffset > 0) {
			mScrollingOffset = 0;
		}
		if (mCurrentItem == getItemsCount() - 1 && mScrollingOffset < 0) {
			mScrollingOffset = 0;
		}
		invalidate();
	}
}
