/*
 * Draws a looping busy indicator: a translucent dark rounded square with twelve white spokes whose
 * brightness steps around the circle. The mTick runnable advances mStep, invalidates the view and
 * reposts itself every FRAME_DELAY ms. onDraw reads mStep and fades each spoke by how far it
 * trails the current one. Attaching to a window starts the loop and detaching cancels it, so no
 * frames are posted while the view is off screen.
 */
package com.syvelor.doctor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 加载中动画：深色圆角底上12条辐条依次变亮、转圈。
 */
public class LoadingProgressBar extends View {

	private static final int SPOKES = 12;
	private static final long FRAME_DELAY = 80;

	private int mStep = 0;
	private final Paint mSpokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private final int mSize;

	public LoadingProgressBar(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		// 70dp rounded to the nearest pixel, e.g. density 3 gives 210 px; onMeasure uses it as the
		// preferred size.
		mSize = (int) (70 * density + 0.5f);
		mSpokePaint.setColor(0xffffffff);
		mSpokePaint.setStrokeWidth(3 * density);
		mSpokePaint.setStrokeCap(Paint.Cap.ROUND);
		mBackgroundPaint.setColor(0x99000000);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize keeps 70dp unless the parent gives an EXACTLY spec (its size wins) or an
		// AT_MOST spec smaller than 70dp.
		setMeasuredDimension(resolveSize(mSize, widthMeasureSpec), resolveSize(mSize, heightMeasureSpec));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first stops a repeated attach from queuing the runnable twice, which would run
		// two loops and double the speed.
		removeCallbacks(mTick);
		postDelayed(mTick, FRAME_DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancels the pending frame so the loop ends with the view's window.
		removeCallbacks(mTick);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		mRect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(mRect, 8 * density, 8 * density, mBackgroundPaint);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Spokes run from 15% to 30% of the shorter side out from the centre, so a non-square view
		// still draws a round spinner.
		float outer = Math.min(getWidth(), getHeight()) * 0.3f;
		float inner = outer * 0.5f;
		for (int i = 0; i < SPOKES; i++) {
			// 越靠近当前一步的辐条越亮
			int age = (mStep - i + SPOKES) % SPOKES;
			// Alpha falls linearly with integer math: age 0 gives 255, age 11 gives 255 - 2200 /
			// 12 = 255 - 183 = 72.
			mSpokePaint.setAlpha(255 - age * 200 / SPOKES);
			// Angle 0 points straight up, and because y subtracts cos the spokes advance
			// clockwise.
			double angle = 2 * Math.PI * i / SPOKES;
			float sin = (float) Math.sin(angle);
			float cos = (float) Math.cos(angle);
			canvas.drawLine(cx + inner * sin, cy - inner * cos, cx + outer * sin, cy - outer * cos, mSpokePaint);
		}
	}

	private final Runnable mTick = new Runnable() {

		@Override
		public void run() {
			// Wraps from 11 back to 0, so the bright spoke keeps circling.
			mStep = (mStep + 1) % SPOKES;
			invalidate();
			postDelayed(this, FRAME_DELAY);
		}
	};
}
