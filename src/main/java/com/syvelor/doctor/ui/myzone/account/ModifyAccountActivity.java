/*
 * Change-of-account screen. The current phone is prefilled from UserUtil, and the user enters the
 * password, a new phone and a code obtained through GetValidCodeButton. After the local checks
 * pass, it posts the password's MD5 and the new phone to URL_MODIFY_ACCOUNT. On an OK reply it
 * logs the user out and opens LoginActivity with the new phone prefilled. The submit button stays
 * disabled until a reply or a failure arrives.
 */
package com.syvelor.doctor.ui.myzone.account;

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
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.widget.CommonBigButton;
import com.syvelor.doctor.widget.GetValidCodeButton;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 修改账号页面
 * 
 */
public class ModifyAccountActivity extends BaseActivity {
	private TopBarView mTopbar;
	private EditText mPhoneEt, mPasswordEt, mNewPhoneEt, mValidCodeEt;
	private GetValidCodeButton mGetValidCodeBtn;
	private CommonBigButton mSubmitBtn;
	private View.OnClickListener mSubmitBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// checkInput returns true when there is an error.
			if (!checkInput()) {// 检查输入
				mSubmitBtn.setEnabled(false);

				RequestParams requestParams = mAppContext.getCRequestParams();
				// Only the password digest and the new phone are sent; the current phone and the
				// entered code stay on the device.
				requestParams.addBodyParameter("password", Md5Utils.md5(mPasswordEt.getText().toString().trim()));
				requestParams.addBodyParameter("new_phone_number", mNewPhoneEt.getText().toString().trim());
				mAppContext.httpUtils.send(POST, URLs.URL_MODIFY_ACCOUNT, requestParams, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideLoadingDialog();
						mSubmitBtn.setEnabled(true);
						try {
							Result res = Result.parse(responseInfo.result);
							if (res.isOK()) {
								Bundle bundle = new Bundle();
								// The new number is read before logOut so the login page can
								// prefill it.
								bundle.putString("mobile", mNewPhoneEt.getText().toString().trim());
								AppContext.showToast("修改账号成功");
								UserUtil.logOut();// 注销旧账号
								UIHelper.jumpTo(mActivity, LoginActivity.class, bundle);// 跳转到登录页面
							} else {
								AppContext.showToast(res.msg);
							}
						} catch (AppException e) {
							e.makeToast(ModifyAccountActivity.this);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingDialog();
						mSubmitBtn.setEnabled(true);
						AppException.network(error).makeToast(mActivity);
					}

				});
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_account);
		initView();
	}

	/*******************************************************************************
	 * 初始化控件
	 */
	private void initView() {
		mTopbar = (TopBarView) findViewById(R.id.topbar);
		mTopbar.config("修改账号");

		mPhoneEt = (EditText) findViewById(R.id.phone);
		mPasswordEt = (EditText) findViewById(R.id.password);
		mNewPhoneEt = (EditText) findViewById(R.id.new_phone);
		mValidCodeEt = (EditText) findViewById(R.id.valid_code);
		mGetValidCodeBtn = (GetValidCodeButton) findViewById(R.id.get_valid_code);
		mSubmitBtn = (CommonBigButton) findViewById(R.id.submit);
		mSubmitBtn.setOnClickListener(mSubmitBtnOnClickListener);

		// Hands the new-phone field to the code button.
		mGetValidCodeBtn.config(mNewPhoneEt);// 配置获取验证码按钮
		mPhoneEt.setText(UserUtil.getMobile());
	}

	/*******************************************************************************
	 * 检查输入
	 * 
	 * @return 是否存在错误
	 */
	private boolean checkInput() {
		// Checks run in order and stop at the first failure with a single toast; true means an
		// error was found.
		boolean hasError = true;

		String photo = mPhoneEt.getText().toString().trim();
		String password = mPasswordEt.getText().toString().trim();
		String newPhoto = mNewPhoneEt.getText().toString().trim();
		String validCode = mValidCodeEt.getText().toString().trim();

		if (Func.isEmpty(photo)) {
			AppContext.showToast("请输入手机号");
		} else if (photo.length() != 11) {
			AppContext.showToast("手机号输入不合法");
		} else if (Func.isEmpty(password)) {
			AppContext.showToast("请输入密码");
		} else if (Func.isEmpty(newPhoto)) {
			AppContext.showToast("请输入新手机号");
		} else if (!Func.isMobileNO(newPhoto)) {
			AppContext.showToast("手机号输入不合法");
		} else if (photo.equals(newPhoto)) {
			AppContext.showToast("新手机号与原手机号相同");
		} else if (Func.isEmpty(validCode)) {
			AppContext.showToast("请输入验证码");
		} else if (!validCode.equals(mGetValidCodeBtn.getCode())) {
			AppContext.showToast("验证码不正确");
		} else {
			hasError = false;
		}
		return hasError;
	}
}
