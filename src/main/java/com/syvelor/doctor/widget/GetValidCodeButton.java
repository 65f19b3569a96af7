/*
 * Provides a radio-button widget that asks the server for a verification code for the phone number
 * typed in a linked EditText, then counts down before another request is allowed. The check-change
 * listener validates the number and calls loadData, which POSTs to the code endpoint. On success
 * it stores the returned code and starts mRunnable on mHandler, ticking once a second. Every
 * failure path and the end of the countdown go through resetValidCode, and config supplies the
 * phone field that validation reads.
 */
package com.syvelor.doctor.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.ValidCode;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.myzone.account.FindPasswordActivity;
import com.syvelor.doctor.ui.myzone.account.ModifyAccountActivity;
import com.syvelor.doctor.ui.myzone.account.RegisterActivity;
import com.syvelor.doctor.utils.Func;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class GetValidCodeButton extends RadioButton {
	/**
	 * Countdown length in seconds; it is read whenever the count is reset, so a change applies
	 * from the next reset.
	 */
	public static int MAX = 120;
	private EditText mPhoneEt;
	private Handler mHandler;
	private Runnable mRunnable;
	private int mCountDownNum = MAX;
	private boolean mIsCodeReceived = false;
	private String mCode = "";
	private Context mContext;
	private AppContext mAppContext;

	public GetValidCodeButton(Context context) {
		super(context);
		init(context);
	}

	public GetValidCodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setTextColor(getResources().getColorStateList(R.drawable.selector_get_valid_code));
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		setGravity(Gravity.CENTER);
		setSingleLine();
		setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
		setPadding(0, 0, 0, 0);

		mHandler = new Handler();
		mRunnable = new Runnable() {
			@Override
			public void run() {
				// Counts down while the count is above 1: from MAX 120, the immediate first tick
				// shows 119 and the tick showing 1 comes 118 seconds later. The tick after that
				// resets the button and re-enables the phone field.
				if (mCountDownNum > 1) {
					--mCountDownNum;
					setText(String.format("(%s)重发", mCountDownNum));
					mHandler.postDelayed(this, 1000);
				} else {
					resetValidCode();
					setViewEnabled(true);
				}
			}
		};

		mContext = context;
		mAppContext = (AppContext) context.getApplicationContext();

		setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Runs on every checked change, unchecking included; a number is accepted only
				// when its trimmed text is exactly 11 characters, and a rejected tap is undone by
				// unchecking.
				if (mPhoneEt != null && Func.isEmpty(mPhoneEt.getText().toString().trim())) {
					AppContext.showToast("请输入手机号");
					if (isChecked()) {
						setChecked(false);
					}
				} else if (mPhoneEt.getText().toString().trim().length() != 11) {
					AppContext.showToast("请输入正确的手机号");
					if (isChecked()) {
						setChecked(false);
					}
				} else if (isChecked) {
					loadData();
					setViewEnabled(false);
				}

			}
		});

		resetValidCode();
	}

	private void setViewEnabled(boolean isEnabled) {
		if (mPhoneEt != null) {
			mPhoneEt.setEnabled(isEnabled);
		}

	}

	private void loadData() {
		RequestParams params = mAppContext.getCRequestParams();
		// get_type follows the hosting activity class: 1 for register, 2 for modify account, 3 for
		// find password; any other host sends no get_type at all.
		if (mContext instanceof RegisterActivity) {
			params.addBodyParameter("get_type", "1");
		} else if (mContext instanceof ModifyAccountActivity) {
			params.addBodyParameter("get_type", "2");
		} else if (mContext instanceof FindPasswordActivity) {
			params.addBodyParameter("get_type", "3");
		}
		params.addBodyParameter("phone_number", mPhoneEt.getText().toString().trim());

		mAppContext.httpUtils.send(HttpRequest.HttpMethod.POST, URLs.URL_GET_VALIDCODE, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				try {

					ValidCode res = ValidCode.parse_2(responseInfo.result);
					// Status "00" keeps the returned code for getCode and starts ticking at once;
					// "03" and every other status restore the idle state after a toast.
					if (res.status.equals("00")) {
						mCode = res.getValidate_code();
						mIsCodeReceived = true;
						AppContext.showToast("验证码已发送");
						mHandler.postDelayed(mRunnable, 0);
					} else if (res.status.equals("03")) {
						AppContext.showToast("你填写的新手机已经注册");
						resetValidCode();
						setViewEnabled(true);
					} else {
						AppContext.showToast(res.msg);
						resetValidCode();
						setViewEnabled(true);
					}

				} catch (AppException e) {
					e.makeToast(mContext);
					resetValidCode();
					setViewEnabled(true);

				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				AppException.network(error).makeToast(mContext);
				resetValidCode();
				setViewEnabled(true);
			}
		});
	}

	/**
	 * Returns to the idle state: stops pending ticks, unchecks, restores the label and the full
	 * count, and forgets any received code.
	 */
	private void resetValidCode() {
		if (mHandler != null && mRunnable != null) {
			mHandler.removeCallbacks(mRunnable);
		}
		setChecked(false);
		setText("获取验证码");
		mCountDownNum = MAX;
		mCode = "";
		mIsCodeReceived = false;
	}

	/**
	 * Non-empty only between a successful request and the next reset.
	 */
	public String getCode() {
		return mCode;
	}

	public boolean isCodeReceived() {
		return mIsCodeReceived;
	}

	public void config(EditText phoneEt) {
		mPhoneEt = phoneEt;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only while a code is counting down: ticking resumes one second later from the count kept
		// while detached, and removing first keeps a single tick chain.
		if (mIsCodeReceived) {
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops ticking while off screen; mCountDownNum keeps its value for onAttachedToWindow.
		mHandler.removeCallbacks(mRunnable);
		super.onDetachedFromWindow();
	}


}
