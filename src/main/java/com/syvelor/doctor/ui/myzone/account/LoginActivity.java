/*
 * Login screen that checks for an 11-character phone number and a password of at least 6
 * characters, then posts the phone and the MD5 of the password to the doctor login URL. On an OK
 * reply it stores the user via UserUtil.loginSuccess, goes to the home page and finishes;
 * otherwise it toasts the server or network message. The login button is disabled while a request
 * is in flight. A "mobile" bundle entry prefills the phone, and back must be pressed twice within
 * EXIT_TIME to exit the app.
 */
package com.syvelor.doctor.ui.myzone.account;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.app.AppManager;
import com.syvelor.doctor.bean.User;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.Md5Utils;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.widget.CommonBigButton;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 登录页面
 * 
 */
public class LoginActivity extends BaseActivity {
	private TopBarView mTopbar;
	private EditText mPhoneEt, mPasswordEt;
	private CommonBigButton mLoginBtn;
	private TextView mFindPswTv;
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;
	/**
	 * Window in milliseconds within which a second back press exits.
	 */
	private static final long EXIT_TIME = 2000;
	private View.OnClickListener mRightBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UIHelper.jumpTo(mActivity, RegisterActivity.class);

		}
	};

	private View.OnClickListener mFindPswBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UIHelper.jumpTo(mActivity, FindPasswordActivity.class);
		}
	};

	private View.OnClickListener mLoginBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// checkInput returns true on error, so the request is sent only when it returns false.
			if (!checkInput()) {
				// 防止用户重复点击
				mLoginBtn.setEnabled(false);

				RequestParams requestParams = mAppContext.getCRequestParams();
				requestParams.addBodyParameter("phone_number", mPhoneEt.getText().toString().trim());
				// Only the MD5 digest of the trimmed password is sent.
				requestParams.addBodyParameter("password", Md5Utils.md5(mPasswordEt.getText().toString().trim()));
				mAppContext.httpUtils.send(POST, URLs.URL_DOCTOR_LOGIN, requestParams, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideLoadingDialog();
						// Re-enabled on every reply, whether or not it parses, so the user can
						// retry.
						mLoginBtn.setEnabled(true);
						try {
							User user = User.parse_2(responseInfo.result);
							if (user.isOK()) {
								// The mobile comes from the input field, not the response, and is
								// set before the user is stored.
								user.setMobile(mPhoneEt.getText().toString().trim());
								UserUtil.loginSuccess(user);
								AppContext.showToast("登录成功");
								AppManager.getAppManager().lastActivityNoFinish();
								SkipActivity.go2HomePageClearTop(LoginActivity.this);
								LoginActivity.this.finish();
							} else {
								AppContext.showToast(user.msg);
							}
						} catch (AppException e) {
							e.makeToast(mActivity);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Failure also re-enables the button and dismisses the loading dialog.
						mLoginBtn.setEnabled(true);
						hideLoadingDialog();
						AppException.network(error).makeToast(mActivity);
					}

				});
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	/*******************************************************************************
	 * 初始化控件
	 */
	private void initView() {
		mTopbar = (TopBarView) findViewById(R.id.topbar);
		mTopbar.config("登录", "注册", true, false, mRightBtnOnClickListener);

		mPhoneEt = (EditText) findViewById(R.id.phone);
		mPasswordEt = (EditText) findViewById(R.id.password);
		mFindPswTv = (TextView) findViewById(R.id.find_password);
		mFindPswTv.setOnClickListener(mFindPswBtnOnClickListener);
		mLoginBtn = (CommonBigButton) findViewById(R.id.login);
		mLoginBtn.setOnClickListener(mLoginBtnOnClickListener);

		// The phone is prefilled only for a non-empty "mobile", and focus then moves to the
		// password field. With a bundle but no mobile, neither field is focused explicitly.
		if (mBundle != null) {
			if (Func.isNotEmpty(mBundle.getString("mobile"))) {
				mPhoneEt.setText(mBundle.getString("mobile"));
				mPasswordEt.requestFocus();
			}
		} else {
			mPhoneEt.requestFocus();
		}
	}

	/*******************************************************************************
	 * 验证输入是否合法
	 */
	private boolean checkInput() {
		// Starts as an error and is cleared only when every check passes; only the first failing
		// check's toast is shown.
		boolean hasError = true;
		String phoneStr = mPhoneEt.getText().toString().trim();
		String passwordStr = mPasswordEt.getText().toString().trim();

		if (Func.isEmpty(phoneStr)) {
			AppContext.showToast("请输入手机号");
		} else if (phoneStr.length() != 11) {
			AppContext.showToast("用户名错误");
		} else if (Func.isEmpty(passwordStr)) {
			AppContext.showToast("请输入密码");
		} else if (Func.isNotEmpty(passwordStr) && passwordStr.length() < 6) {// 密码长度不能小于6位
			AppContext.showToast("密码长度不能小于6位");
		} else {
			hasError = false;
		}

		return hasError;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a back press counts; held-key repeats are not handled here.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			// For example, presses at t=10000 and t=11500 differ by 1500, which is at most 2000,
			// so the second press exits. A press at t=12500 would show the hint again and reset
			// exitTime.
			if (System.currentTimeMillis() - exitTime > EXIT_TIME) {
				AppContext.showToast("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				this.finish();
				AppManager.getAppManager().appExit(this);
			}
			return true;
		}
		// Other keys return false without calling super.
		return false;
	}

}
