/*
 * A text-based button that centres white 18 dp text and fades its background with colour filters,
 * lighter while pressed or disabled and unfiltered otherwise.
 */
package com.syvelor.doctor.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syvelor.doctor.utils.Func;

/**
 * 通用大按钮，白色文字，带有按下去后的背景.
 */
public class CommonBigButton extends TextView {

	public CommonBigButton(Context context) {
		super(context);

		init(context);
	}

	public CommonBigButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public CommonBigButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	private void init(Context context) {
		setGravity(Gravity.CENTER);
		setTextColor(getResources().getColorStateList(android.R.color.white));
		// Func.Dp2Px turns 18 dp into pixels, so the size is set in pixel units.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, Func.Dp2Px(context, 18));

		// The press effect depends on this listener; a later setOnTouchListener call replaces it
		// and drops the effect.
		this.setOnTouchListener(new ButtonHighlighterOnTouchListener());
	}

	/**
	 * 启用时清除背景滤镜，禁用时背景变浅
	 * 
	 * @param enabled
	 *            是否启用
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		if (enabled) {
			// Fully transparent white under DARKEN leaves the background colours as they are,
			// undoing the faded look.
			this.getBackground().setColorFilter(new PorterDuffColorFilter(Color.argb(0, 255, 255, 255), PorterDuff.Mode.DARKEN));
		} else {
			// White at alpha 100 of 255 under LIGHTEN brightens the darker channels, giving the
			// faded disabled look.
			this.getBackground().setColorFilter(new PorterDuffColorFilter(Color.argb(100, 255, 255, 255), PorterDuff.Mode.LIGHTEN));
		}
	}

	public static class ButtonHighlighterOnTouchListener implements OnTouchListener {

		/**
		 * 按下时背景变浅，抬起或取消时恢复
		 * 
		 * @param view
		 *            view
		 * @param motionEvent
		 *            motion event
		 * @return 始终为 false，不消费事件
		 */
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// Only DOWN, UP and CANCEL change the filter, so MOVE keeps the pressed look;
			// returning false lets the view still handle the click.
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				view.getBackground().setColorFilter(new PorterDuffColorFilter(Color.argb(100, 255, 255, 255), PorterDuff.Mode.LIGHTEN));
			} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				view.getBackground().setColorFilter(new PorterDuffColorFilter(Color.argb(0, 255, 255, 255), PorterDuff.Mode.DARKEN));
			} else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
				view.getBackground().setColorFilter(new PorterDuffColorFilter(Color.argb(0, 255, 255, 255), PorterDuff.Mode.DARKEN));
			}
			return false;
		}
	}
}
