package com.syvelor.doctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 广告图Gallery：一次甩动只翻一张。
 */
@SuppressWarnings("deprecation")
public class AppGallery extends Gallery {

	public AppGallery(Context context) {
		super(context);
	}

	public AppGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 向左甩显示下一张，向右甩显示上一张
		boolean toLeft = e1 != null && e2 != null && e2.getX() < e1.getX();
		onKeyDown(toLeft ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT, null);
		return true;
	}
}
