/*
 * First step of password recovery. It checks the typed phone number and verification code, then
 * opens FindAndResetPasswordActivity for a result, with the phone in the bundle under "phone".
 * When that screen returns RESULT_OK this one finishes too, so both recovery screens close
 * together.
 */
package com.syvelor.doctor.ui.myzone.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.widget.CommonBigButton;
import com.syvelor.doctor.widget.GetValidCodeButton;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;

public class FindPasswordActivity extends BaseActivity {
	private static final int REQUEST_CODE_FIND_PASSWORD = 100;

	private TopBarView mTopbar;
	private EditText mPhoneEt;
	private EditText mValidCodeEt;
	private GetValidCodeButton mGetValidBtn;
	private CommonBigButton mNextBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);
		initView();
	}

	private void initView() {

		mTopbar = (TopBarView) findViewById(R.id.topbar);
		mPhoneEt = (EditText) findViewById(R.id.phone);
		mValidCodeEt = (EditText) findViewById(R.id.valid_code);
		mGetValidBtn = (GetValidCodeButton) findViewById(R.id.get_valid_code);
		mNextBtn = (CommonBigButton) findViewById(R.id.next);

		mTopbar.config("找回密码");
		mNextBtn.setOnClickListener(mNextBtnOnClickListener);

		// Hands the phone field to the code button, which later supplies isCodeReceived and the
		// code compared in checkInput.
		mGetValidBtn.config(mPhoneEt);

	}

	/**
	 * Returns true on the first failed check, with its toast, and false when all pass. The typed
	 * code is compared on the device with the one held by the button, and only after the button
	 * reports that a code was received.
	 */
	private boolean checkInput() {
		String phoneStr = mPhoneEt.getText().toString().trim();
		String validCodeStr = mValidCodeEt.getText().toString().trim();
		if (Func.isEmpty(phoneStr)) {
			AppContext.showToast("请输入手机号");
		} else if (!Func.isMobileNO(phoneStr)) {
			AppContext.showToast("手机号不合法");
		} else if (Func.isEmpty(validCodeStr)) {
			AppContext.showToast("请输入验证码");
		} else if (!mGetValidBtn.isCodeReceived()) {
			AppContext.showToast("请获取验证码");
		} else if (!mGetValidBtn.getCode().equals(validCodeStr)) {
			AppContext.showToast("验证码不正确");
		} else {
			return false;
		}
		return true;
	}

	private View.OnClickListener mNextBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!checkInput()) {
				Bundle bundle = new Bundle();
				bundle.putString("phone", mPhoneEt.getText().toString().trim());
				UIHelper.jumpToForResult(mActivity,
						FindAndResetPasswordActivity.class, bundle,
						REQUEST_CODE_FIND_PASSWORD);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as the user backing out of the reset screen, keeps this screen
		// open with the phone and code still filled in.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_FIND_PASSWORD:
				finish();
				break;
			default:
				break;
			}
		}
	}
}
