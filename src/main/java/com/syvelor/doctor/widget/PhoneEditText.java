/*
 * A ClearEditText subclass with no added behaviour; it provides only the inflation constructor.
 */
package com.syvelor.doctor.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 手机号输入框：带清除图标的输入框，可用setClearIconVisible隐藏图标(如号码只读显示时)。
 */
public class PhoneEditText extends ClearEditText {

	public PhoneEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
