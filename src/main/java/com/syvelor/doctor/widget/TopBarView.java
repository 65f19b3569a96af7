/*
 * Title bar with a back button, a title, a right-hand text or image button and an optional remark
 * line. The attribute constructors read the title from styled attributes before inflating. init
 * wires the back button to hide the keyboard and finish the hosting Activity. The config overloads
 * then set the title and the back button's visibility. The five-argument form also shows the text
 * button and routes right-button taps through mIsRightButtonEnable, which setRightButtonEnable
 * keeps in step with the text colour.
 */
package com.syvelor.doctor.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvelor.doctor.utils.InputMethodManagerUtils;
import com.solrazo.app.doctor.R;

public class TopBarView extends RelativeLayout {
	private Context mContext;
	private TextView mTitleTv;
	private ImageButton mBackIb;

	private TextView mRightButtonTv;
	private ImageButton mRightImageButtonIb;
	/**
	 * These field initializers call getResources(), which works because they run after the
	 * superclass constructor.
	 */
	private ColorStateList mEnableColor = getResources().getColorStateList(
			R.color.white);
	private ColorStateList mUnenableColor = getResources().getColorStateList(
			R.color.common_gray);

	private boolean mIsRightButtonEnable = false;
	
	private TextView txtRemark;

	private CharSequence mTtitle = "";

	/**
	 * There are no attributes here, so the title starts empty until a config call sets it.
	 */
	public TopBarView(Context context) {
		super(context);
		init(context);
	}

	public TopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
	}

	public TopBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.ChuanNuanAttr);
		// Must be read before init, which copies mTtitle into the title view; the value at index 1
		// of the styleable becomes the title.
		mTtitle = ta.getText(1);
		init(context);
		ta.recycle();
	}

	private void init(final Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.widget_top_bar_view, this);

		mBackIb = (ImageButton) findViewById(R.id.imgbtn_back);
		mTitleTv = (TextView) findViewById(R.id.txt_title);
		mTitleTv.setText(mTtitle);
		mRightButtonTv = (TextView) findViewById(R.id.right_button);
		mRightImageButtonIb = (ImageButton) findViewById(R.id.right_image_button);

		mBackIb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The context must be an Activity; setBackClickListener can replace this default.
				InputMethodManagerUtils.hideSoftInput(mBackIb);
				((Activity) context).finish();
			}
		});
		txtRemark = (TextView) findViewById(R.id.txt_title_remark);
	}

	/**
	 * 设置右的功能
	 * @param resId 图片id
	 * @param l	事件监听器
	 */
	public void setRightBtn(int resId,  OnClickListener l){
		// Does nothing unless a non-zero resource and a listener are both given; this listener is
		// not gated by mIsRightButtonEnable.
		if (resId != 0 && l != null && mRightImageButtonIb != null) {
			mRightImageButtonIb.setImageResource(resId);
			mRightImageButtonIb.setVisibility(View.VISIBLE);
			mRightImageButtonIb.setOnClickListener(l);
		}
	}

	public void config(String title) {
		mBackIb.setVisibility(View.VISIBLE);
		mTitleTv.setText(title);
	}
	
	public void config(String title, boolean isBack){
		if(isBack){
			mBackIb.setVisibility(View.VISIBLE);
		}else{
			mBackIb.setVisibility(View.INVISIBLE);
		}
		// A null title is shown as an empty string.
		title = title == null ? "" : title;
		mTitleTv.setText(title);
		
	}

	public void config(int title) {
		mBackIb.setVisibility(View.VISIBLE);
		mTitleTv.setText(title);
	}

	public void config(int title, boolean isBack) {
		if (isBack) {
			mBackIb.setVisibility(View.VISIBLE);
		} else {
			mBackIb.setVisibility(View.INVISIBLE);
		}

		mTitleTv.setText(title);
	}

	/**
	 * Wraps the listener so that taps on either right-hand control are dropped while the button is
	 * disabled; a null listener leaves the existing handlers unchanged.
	 */
	private void config(String title, boolean isBack,
			final View.OnClickListener rightOnClickListener) {
		config(title, isBack);
		if (rightOnClickListener != null) {
			mRightButtonTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mIsRightButtonEnable == true) {
						rightOnClickListener.onClick(v);
					}
				}
			});
			mRightImageButtonIb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mIsRightButtonEnable == true) {
						rightOnClickListener.onClick(v);
					}
				}
			});
		}

	}

	/**
	 * Always shows the text button and hides the image button. The enable state is set before the
	 * listener is wired and is read again on each tap.
	 */
	public void config(String title, String rightButton,
			boolean isRightButtonEnable, boolean isBack,
			View.OnClickListener rightOnClickListener) {
		mRightButtonTv.setText(rightButton);
		mRightButtonTv.setVisibility(View.VISIBLE);
		mRightImageButtonIb.setVisibility(View.GONE);
		setRightButtonEnable(isRightButtonEnable);
		config(title, isBack, rightOnClickListener);
	}

	/**
	 * Gates clicks through the wrapped listeners and switches the text between the white and
	 * common_gray colour lists.
	 */
	public void setRightButtonEnable(boolean isRightButtonEnable) {
		mIsRightButtonEnable = isRightButtonEnable;
		if (isRightButtonEnable == true) {
			mRightButtonTv.setTextColor(mEnableColor);
		} else {
			mRightButtonTv.setTextColor(mUnenableColor);
		}
	}

	public void setRightBtnText(String content) {
		mRightButtonTv.setText(content);
	}

	public void setBackClickListener(OnClickListener l) {
		// A null listener is ignored, which keeps the default back behaviour.
		if (l != null) {
			mBackIb.setOnClickListener(l);
		}
	}
	
	public void setRemarkText(String text){
		// Null or empty text hides the remark line instead of showing it blank.
		if(!TextUtils.isEmpty(text)){
			txtRemark.setText(text);
			txtRemark.setVisibility(View.VISIBLE);
		}else{
			txtRemark.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Always makes the remark visible; text must be a valid string resource id.
	 */
	public void setRemarkText(int text){
		txtRemark.setText(text);
		txtRemark.setVisibility(View.VISIBLE);
	}
}
