/*
 * An EditText that shows a clear icon on the right while it has focus and holds text; a tap on the
 * icon empties the field and calls the listener. A focus listener and a text watcher keep the
 * icon's visibility in step, and onTouchEvent finds the tap by its position.
 */
package com.syvelor.doctor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.solrazo.app.doctor.R;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点它清空内容并回调OnClearEditTextListener.onCancel()。
 * 右侧图标为ic_edit_clear。
 */
public class ClearEditText extends EditText {

	/** 点清除图标的回调 */
	public interface OnClearEditTextListener {
		void onCancel();
	}

	private Drawable mClearDrawable;
	private OnClearEditTextListener mOnCancelListener;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClearDrawable = getResources().getDrawable(R.drawable.ic_edit_clear);
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		// The listener and watcher fields are set before this body runs, so they are not null
		// here; a later setOnFocusChangeListener from outside replaces this one.
		setOnFocusChangeListener(mFocusChangeListener);
		addTextChangedListener(mTextWatcher);
	}

	public void setOnCancelListener(OnClearEditTextListener listener) {
		mOnCancelListener = listener;
	}

	/** 显示或隐藏右侧的清除图标 */
	public void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// The left, top and bottom drawables are kept; only the right slot changes.
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int right = getWidth() - getPaddingRight();
			// The hit zone runs from one icon width left of the right padding to the view's edge:
			// width 300, padding 10 and icon 40 give x between 250 and 300.
			boolean touchedIcon = event.getX() > right - mClearDrawable.getBounds().width()
					&& event.getX() < getWidth();
			if (touchedIcon) {
				setText("");
				if (mOnCancelListener != null) {
					mOnCancelListener.onCancel();
				}
				// Consuming the UP keeps the base class from handling the tap.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			setClearIconVisible(hasFocus && getText().length() > 0);
		}
	};

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Without focus the icon stays as the focus listener left it.
			if (hasFocus()) {
				setClearIconVisible(s.length() > 0);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
