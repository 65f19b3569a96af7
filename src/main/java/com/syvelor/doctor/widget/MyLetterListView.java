/*
 * A SideBar with only the letters A to Z, with no "#", drawn in a lighter grey; all drawing and
 * touch handling come from SideBar.
 */
package com.syvelor.doctor.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.syvelor.doctor.widget.sort.SideBar;

/**
 * 城市列表右侧的字母索引条(A-Z)，按住或滑动时回调当前字母。
 */
public class MyLetterListView extends SideBar {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	/**
	 * Adds no methods, so an object of this type is also accepted wherever a SideBar listener is
	 * expected.
	 */
	public interface OnTouchingLetterChangedListener extends SideBar.OnTouchingLetterChangedListener {
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs, LETTERS, 0xff8c8c8c);
	}
}
