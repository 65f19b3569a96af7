/*
 * A vertical index strip that draws its letters evenly over the padded height and maps a touch's y
 * position to a letter slot. Each move onto a new slot reports that letter to the listener and
 * shows it on the optional TextView. Up or cancel clears the choice and hides the TextView.
 * Subclasses pass their own letters and colour through the protected constructor.
 */
package com.syvelor.doctor.widget.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 列表右侧的字母索引条(A-Z、#)。按住或滑动时回调当前字母，并在setTextView给的浮层上显示它，松手后浮层隐藏。
 */
public class SideBar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private final String[] mLetters;

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener mListener;
	private TextView mTextDialog;
	/** 当前按住的字母下标，-1为没有 */
	private int mChoose = -1;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		this(context, attrs, LETTERS, 0xff666666);
	}

	protected SideBar(Context context, AttributeSet attrs, String[] letters, int color) {
		super(context, attrs);
		mLetters = letters;
		mPaint.setColor(color);
	}

	/** 显示当前字母的浮层(可不设) */
	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int width = getWidth();
		// Every letter gets an equal slot, e.g. 540 px over 27 letters gives 20 px each.
		float singleHeight = height / (float) mLetters.length;
		// Text fills 80% of a slot but never exceeds 14sp.
		mPaint.setTextSize(Math.min(singleHeight * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < mLetters.length; i++) {
			float x = width / 2f - mPaint.measureText(mLetters[i]) / 2;
			// Subtracting the mean of descent and ascent centres each glyph vertically in its
			// slot.
			float y = getPaddingTop() + singleHeight * i + singleHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
			canvas.drawText(mLetters[i], x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// e.g. height 540, 27 letters, y 100 gives (int) (100 / 540 * 27) = 5, i.e. "F"; a touch
		// just above the top truncates toward zero to 0, and larger out-of-range values are
		// skipped below.
		int index = height <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / height * mLetters.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mChoose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		// Reports only when the slot changes, so a finger resting on one letter reports it once.
		if (index != mChoose && index >= 0 && index < mLetters.length) {
			mChoose = index;
			mListener.onTouchingLetterChanged(mLetters[index]);
			if (mTextDialog != null) {
				mTextDialog.setText(mLetters[index]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
		}
		// Consumes every event so the strip keeps receiving the whole gesture.
		return true;
	}
}
