/*
 * Second step of password recovery. The user enters a new password twice, and after local checks
 * an MD5 hash of it is posted with the phone number that the previous screen put in the bundle
 * under "phone". On success it returns RESULT_OK and finishes, which makes FindPasswordActivity
 * finish as well. On failure it stays open, shows the error and re-enables the button.
 */
package com.syvelor.doctor.ui.myzone.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.Md5Utils;
import com.syvelor.doctor.widget.CommonBigButton;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 找回密码设置
 */
public class FindAndResetPasswordActivity extends BaseActivity {

	private TopBarView mTopbar;
	private EditText mNewPasswordEt;
	private EditText mRepeatPasswordEt;
	private CommonBigButton mNextBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd_setpwd);
		initView();
	}

	private void initView() {
		mTopbar = (TopBarView) findViewById(R.id.topbar);
		mNewPasswordEt = (EditText) findViewById(R.id.password);
		mRepeatPasswordEt = (EditText) findViewById(R.id.password_repeat);
		mNextBtn = (CommonBigButton) findViewById(R.id.next);

		mTopbar.config("设置密码");
		mNextBtn.setOnClickListener(mNextBtnOnClickListener);
	}

	/**
	 * Returns true when a check fails, after showing that check's toast, and false when the input
	 * can be sent. Checks run in order, so only the first problem is reported. For example,
	 * "abc12" typed twice passes the empty and match checks and is rejected at length 5.
	 */
	private boolean checkInput() {
		String password = mNewPasswordEt.getText().toString().trim();
		String passwordRepeat = mRepeatPasswordEt.getText().toString().trim();
		if (Func.isHasOneEmpty(password, passwordRepeat)) {
			AppContext.showToast("请完成输入");
		} else if (!password.equals(passwordRepeat)) {
			AppContext.showToast("两次密码不一样");
		} else if (password.length() < 6) {
			AppContext.showToast("密码长度为6~20位");
		} else {
			return false;
		}
		return true;
	}

	private View.OnClickListener mNextBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!checkInput()) {
				// The button stays disabled while the request is in flight to block a second
				// submission. Both callbacks turn it back on.
				mNextBtn.setEnabled(false);
				RequestParams params = mAppContext.getCRequestParams();
				// The phone comes from the bundle that launched this screen. If the key is absent,
				// getString returns null.
				params.addBodyParameter("phone_number",
						mBundle.getString("phone"));
				// The repeat field is hashed. checkInput has already shown it equals the
				// new-password field.
				params.addBodyParameter("new_password", Md5Utils
						.md5(mRepeatPasswordEt.getText().toString().trim()));
				mAppContext.httpUtils.send(POST, URLs.URL_FIND_PWD,
						params, new RequestCallBack<String>() {
							@Override
							public void onStart() {
								super.onStart();
								showLoadingDialog();
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								hideLoadingDialog();
								mNextBtn.setEnabled(true);
								try {
									Result res = Result
											.parse(responseInfo.result);
									if (res.isOK()) {
										setResult(Activity.RESULT_OK);
										AppContext.showToast("找回密码成功");
										finish();
									} else {
										AppContext.showToast(res.msg);
									}
								} catch (AppException e) {
									e.makeToast(FindAndResetPasswordActivity.this);
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								hideLoadingDialog();
								mNextBtn.setEnabled(true);
								AppException.network(error)
										.makeToast(
												FindAndResetPasswordActivity.this);
							}
						});
			}
		}
	};
}
