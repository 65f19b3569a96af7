/*
 * Draws a 3x3 grid of dots in a square area and turns a finger stroke across them into a digit
 * string. Touch events feed addPoint, which hit-tests the position with findPoint and appends each
 * newly hit dot index to mSelected. On lift, finishDrawing maps indices 0-8 to digits 1-9, stores
 * the string and compares it with mPassword to pick the callback. onDraw draws the lines between
 * selected dots, a line from the last dot to the finger while drawing, and every dot, filling the
 * selected ones.
 */
package com.syvelor.doctor.widget.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3的手势密码点阵：手指依次划过的点连成线，点按从左到右、从上到下编号1-9，划过的编号依次组成密码。
 * 抬手时与给定的密码比较：相同回调checkedSuccess，否则checkedFail(给定密码为空时总是checkedFail，由调用方读取所画的密码)。
 * 画出的线留到下一次按下。
 */
public class PointView extends View {

	/** 手势检查的回调 */
	public interface GestureCallBack {
		void checkedSuccess();

		void checkedFail();
	}

	private static final int COLOR_NORMAL = 0xffcccccc;
	private static final int COLOR_SELECTED = 0xff3399ff;

	private final String mPassword;
	private final GestureCallBack mCallBack;
	/** 已划过的点(下标0-8) */
	private final List<Integer> mSelected = new ArrayList<Integer>();
	/** 上一次画完的密码 */
	private String mCurrentPassword = "";
	private float mMoveX, mMoveY;
	private boolean mDrawing;
	private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PointView(Context context, String password, GestureCallBack callBack) {
		super(context);
		mPassword = password;
		mCallBack = callBack;
		float density = getResources().getDisplayMetrics().density;
		mLinePaint.setColor(COLOR_SELECTED);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(4 * density);
		mLinePaint.setStrokeCap(Paint.Cap.ROUND);
		mPointPaint.setStrokeWidth(2 * density);
	}

	/** 上一次画出的密码，如"1235" */
	public String getCurrentPassword() {
		return mCurrentPassword;
	}

	/** 点阵画成正方形 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// When the height is unspecified (as inside a scrolling parent), only the width counts;
		// otherwise the smaller side is used, e.g. 900 x 1200 gives 900.
		int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	private float cellSize() {
		// Each cell is a third of the shorter side, and dots sit at the cell centres.
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int index) {
		// The column comes from index % 3 and the row from index / 3, so index 5 is at column 2,
		// row 1.
		return cellSize() * (index % 3) + cellSize() / 2;
	}

	private float centerY(int index) {
		return cellSize() * (index / 3) + cellSize() / 2;
	}

	/** 落在某个点上时返回它的下标，否则-1 */
	private int findPoint(float x, float y) {
		// The hit radius is 30% of a cell, slightly larger than the 25% drawn ring; a 300 px cell
		// gives a 90 px hit circle around a 75 px ring.
		float radius = cellSize() * 0.3f;
		// Centres are a whole cell apart, so hit circles of 0.3 cell cannot overlap and at most
		// one dot matches.
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i);
			float dy = y - centerY(i);
			if (dx * dx + dy * dy <= radius * radius) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = cellSize() * 0.25f;
		for (int i = 1; i < mSelected.size(); i++) {
			int from = mSelected.get(i - 1);
			int to = mSelected.get(i);
			canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), mLinePaint);
		}
		// The line to the finger is drawn only while the finger is down; after lift only the
		// dot-to-dot lines remain.
		if (mDrawing && !mSelected.isEmpty()) {
			int last = mSelected.get(mSelected.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), mMoveX, mMoveY, mLinePaint);
		}
		for (int i = 0; i < 9; i++) {
			boolean selected = mSelected.contains(i);
			mPointPaint.setColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
			mPointPaint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(centerX(i), centerY(i), radius, mPointPaint);
			if (selected) {
				mPointPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(centerX(i), centerY(i), radius / 3, mPointPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// A new press clears the previous pattern, so the old lines stay on screen until this
			// point.
			mSelected.clear();
			mDrawing = true;
			addPoint(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDrawing) {
				addPoint(event.getX(), event.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDrawing) {
				mDrawing = false;
				finishDrawing();
			}
			break;
		default:
			break;
		}
		invalidate();
		// Returning true for every action keeps this view receiving the rest of the gesture.
		return true;
	}

	private void addPoint(float x, float y) {
		mMoveX = x;
		mMoveY = y;
		int index = findPoint(x, y);
		// Misses and dots already used are ignored, so each digit appears at most once; a stroke
		// that passes between two dots does not add the dot it skipped.
		if (index < 0 || mSelected.contains(index)) {
			return;
		}
		mSelected.add(index);
	}

	private void finishDrawing() {
		// A stroke that hit no dot leaves mCurrentPassword unchanged and fires no callback.
		if (mSelected.isEmpty()) {
			return;
		}
		StringBuilder password = new StringBuilder();
		for (int index : mSelected) {
			// Indices are stored 0-based and written 1-based, e.g. [0, 1, 2, 4] gives "1235".
			password.append(index + 1);
		}
		mCurrentPassword = password.toString();
		// equals(null) is false, so a null password always ends in checkedFail.
		if (mCurrentPassword.equals(mPassword)) {
			mCallBack.checkedSuccess();
		} else {
			mCallBack.checkedFail();
		}
	}
}
