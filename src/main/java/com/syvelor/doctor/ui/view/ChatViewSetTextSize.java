package com.syvelor.doctor.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.syvelor.doctor.utils.PreferencesUtils;

/**
 * Base for chat rows that show message text in the font size the user picked on the font size
 * screen (pref setting_font_size, in sp). Like BaseView, the constructors inflate nothing:
 * subclasses call init themselves.
 */
public abstract class ChatViewSetTextSize extends BaseView {

	/**
	 * Text size in sp, read when the row is created. An unset or invalid pref (below 1) means the
	 * default 14sp, as on the font size screen.
	 */
	protected int TEXT_SIZE;

	public ChatViewSetTextSize(Context context) {
		super(context);
		readTextSize(context);
	}

	public ChatViewSetTextSize(Context context, AttributeSet attrs) {
		super(context, attrs);
		readTextSize(context);
	}

	private void readTextSize(Context context) {
		int size = PreferencesUtils.getInt(context, "setting_font_size");
		TEXT_SIZE = size < 1 ? 14 : size;
	}
}
