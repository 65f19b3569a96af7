package com.syvelor.doctor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.solrazo.app.doctor.R;

/**
 * 流式布局：子View从左到右排列，一行放不下时换行。属性 android:gravity(每行的水平对齐)、horizontalSpacing、verticalSpacing。
 */
public class FlowLayout extends ViewGroup {

	private int mGravity = Gravity.LEFT | Gravity.TOP;
	protected int mHorizontalSpacing = 0;
	protected int mVerticalSpacing = 0;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyle, 0);
		mGravity = a.getInt(R.styleable.FlowLayout_android_gravity, mGravity);
		mHorizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
		mVerticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
		a.recycle();
	}

	public void setGravity(int gravity) {
		if (mGravity != gravity) {
			mGravity = gravity;
			requestLayout();
		}
	}

	/** 同一行相邻子View的间距(像素) */
	public void setHorizontalSpacing(int pixels) {
		mHorizontalSpacing = pixels;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0, lineHeight = 0, usedWidth = 0, totalHeight = 0;
		boolean first = true;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (lineWidth > 0 && lineWidth + mHorizontalSpacing + w > maxLineWidth) {
				// 换行
				totalHeight += lineHeight + (first ? 0 : mVerticalSpacing);
				first = false;
				usedWidth = Math.max(usedWidth, lineWidth);
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += (lineWidth > 0 ? mHorizontalSpacing : 0) + w;
			lineHeight = Math.max(lineHeight, h);
		}
		if (lineWidth > 0) {
			totalHeight += lineHeight + (first ? 0 : mVerticalSpacing);
			usedWidth = Math.max(usedWidth, lineWidth);
		}
		int width = usedWidth + getPaddingLeft() + getPaddingRight();
		int height = totalHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxLineWidth = r - l - getPaddingLeft() - getPaddingRight();
		int count = getChildCount();
		int lineStart = 0;
		int top = getPaddingTop();
		while (lineStart < count) {
			// 找出这一行的子View[lineStart, lineEnd)
			int lineWidth = 0, lineHeight = 0, lineEnd = lineStart;
			for (; lineEnd < count; lineEnd++) {
				View child = getChildAt(lineEnd);
				if (child.getVisibility() == View.GONE) {
					continue;
				}
				MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
				int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
				if (lineWidth > 0 && lineWidth + mHorizontalSpacing + w > maxLineWidth) {
					break;
				}
				lineWidth += (lineWidth > 0 ? mHorizontalSpacing : 0) + w;
				lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
			}
			int left = getPaddingLeft();
			int horizontal = mGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
			if (horizontal == Gravity.CENTER_HORIZONTAL) {
				left += (maxLineWidth - lineWidth) / 2;
			} else if (horizontal == Gravity.RIGHT) {
				left += maxLineWidth - lineWidth;
			}
			for (int i = lineStart; i < lineEnd; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() == View.GONE) {
					continue;
				}
				MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
				int cl = left + lp.leftMargin;
				int ct = top + lp.topMargin;
				child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
				left += lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin + mHorizontalSpacing;
			}
			top += lineHeight + mVerticalSpacing;
			lineStart = lineEnd;
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MarginLayoutParams(p);
	}
}
