/*
 * Lays children out left to right and starts a new row when the next child, with its margins and
 * the horizontal gap, would pass the inner width. onMeasure and onLayout walk the children with
 * the same wrap rule, skip GONE children and read MarginLayoutParams, which the layout-params
 * overrides guarantee. Subclasses may set the spacing fields directly.
 */
package com.syvelor.doctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子View从左到右排列，一行放不下时换行。
 */
public class FlowLayout extends ViewGroup {

	protected int mHorizontalSpacing = 0;
	protected int mVerticalSpacing = 0;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 每行总是靠左排列(调用方只设Gravity.LEFT) */
	public void setGravity(int gravity) {
	}

	/** 同一行相邻子View的间距(像素) */
	public void setHorizontalSpacing(int pixels) {
		mHorizontalSpacing = pixels;
		// Spacing changes where rows break, so a new layout pass is requested.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With no width limit, every child fits on one row.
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
			// The first child of a row is always placed, so a child wider than any row still takes
			// a row instead of wrapping forever.
			if (lineWidth > 0 && lineWidth + mHorizontalSpacing + w > maxLineWidth) {
				// 换行
				totalHeight += lineHeight + (first ? 0 : mVerticalSpacing);
				// A vertical gap is counted for every closed row but the first, so n rows get n-1
				// gaps: rows of 20, 30 and 25 with gap 10 total 95.
				first = false;
				usedWidth = Math.max(usedWidth, lineWidth);
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += (lineWidth > 0 ? mHorizontalSpacing : 0) + w;
			lineHeight = Math.max(lineHeight, h);
		}
		// Closes the last row; with no visible child, width and height stay 0 plus padding.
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
		// Uses the width the parent finally gave, which may differ from the one measured against.
		int maxLineWidth = r - l - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0, lineHeight = 0;
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			if (lineWidth > 0 && lineWidth + mHorizontalSpacing + w > maxLineWidth) {
				// 换行
				top += lineHeight + mVerticalSpacing;
				lineWidth = 0;
				lineHeight = 0;
			}
			// The gap goes before every child but the first on a row; the child's left margin is
			// added inside its slot.
			lineWidth += lineWidth > 0 ? mHorizontalSpacing : 0;
			int cl = getPaddingLeft() + lineWidth + lp.leftMargin;
			int ct = top + lp.topMargin;
			child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
			lineWidth += w;
			// Row height includes vertical margins, as in onMeasure, so the rows add up to the
			// measured height.
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Any other params are replaced through generateLayoutParams(p), so the MarginLayoutParams
		// casts above hold.
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}
}
