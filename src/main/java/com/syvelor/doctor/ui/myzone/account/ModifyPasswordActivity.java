/*
 * Lets a logged-in user change their password. The screen shows the stored mobile number and
 * checks the current, new and repeated passwords. It then posts MD5 hashes of the current and new
 * passwords to the modify-password URL. On success the user is logged out and sent to
 * LoginActivity with the mobile number, and this screen finishes. The submit button is disabled
 * while the request is pending and is enabled again in both the success and failure callbacks.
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
import com.syvelor.doctor.widget.PhoneEditText;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity{

	private TopBarView mTopbar;
	private PhoneEditText mPhoneEt;
	private EditText mPasswordEt;
	private EditText mNewPasswordEd;
	private EditText mRepeatNewPassword;
	private CommonBigButton mSubmitBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		initView();
	}
	private void initView() {
		mTopbar = (TopBarView) findViewById(R.id.topbar);
		mTopbar.config("修改密码");
		mPhoneEt = (PhoneEditText) findViewById(R.id.phone);
		mPasswordEt = (EditText) findViewById(R.id.password);
		mNewPasswordEd = (EditText) findViewById(R.id.new_password);
		mRepeatNewPassword = (EditText) findViewById(R.id.repeat_new_password);
		mSubmitBtn = (CommonBigButton) findViewById(R.id.submit);
		mSubmitBtn.setOnClickListener(mSubmitBtnOnClickListener);
		// The phone field is filled from the stored mobile and loses its clear icon. checkInput
		// still validates it, but its value is not sent with the request.
		mPhoneEt.setText(UserUtil.getMobile());		
		mPhoneEt.setClearIconVisible(false);
	};
	private View.OnClickListener mSubmitBtnOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// checkInput returns true when it finds an error, so the request is sent only when it
			// returns false.
			if(!checkInput()){
				// Disabling the button stops a second tap from sending a duplicate request until
				// one of the callbacks enables it again.
				mSubmitBtn.setEnabled(false);
				RequestParams params = mAppContext.getCRequestParams();
				// Each password is trimmed before hashing, so leading and trailing spaces never
				// become part of the hashed value.
				params.addBodyParameter("password", Md5Utils.md5(mPasswordEt.getText().toString().trim()));
				params.addBodyParameter("new_password", Md5Utils.md5(mNewPasswordEd.getText().toString().trim()));
				mAppContext.httpUtils.send(POST, URLs.URL_MODIFY_PWD, params, new RequestCallBack<String>() {
					
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mSubmitBtn.setEnabled(true);
						hideLoadingDialog();
						try {
							Result res = Result.parse(responseInfo.result);
							if(res.isOK()){
								AppContext.showToast("修改密码成功");
								Bundle bundle = new Bundle();
								// The mobile is read before UserUtil.logOut() runs, and it is
								// handed to LoginActivity under the key "mobile".
								bundle.putString("mobile", UserUtil.getMobile());
								UserUtil.logOut();
								UIHelper.jumpTo(ModifyPasswordActivity.this, LoginActivity.class,bundle);
								finish();
							}else{
								AppContext.showToast(res.msg);
							}
						} catch (AppException e) {
							e.makeToast(ModifyPasswordActivity.this);
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingDialog();
						mSubmitBtn.setEnabled(true);
						// Transport errors are wrapped by AppException.network so they show the
						// same kind of toast as parse errors.
						AppException.network(error).makeToast(mActivity);
					}
				});
			}
		}
	};
	
	/**
	 * Returns true when there is an error. The checks run in order and only the first failure is
	 * toasted. For example, new "abc" with repeat "abd" shows the mismatch message, while "abc12"
	 * typed twice passes that check and then fails the length check. Only a minimum of 6
	 * characters is checked here.
	 */
	private boolean checkInput(){
		boolean hasError = true;
		String phone = mPhoneEt.getText().toString().trim();
		String password = mPasswordEt.getText().toString().trim();
		String newPassword = mNewPasswordEd.getText().toString().trim();
		String repeatNewPassword = mRepeatNewPassword.getText().toString().trim();
		if(Func.isEmpty(phone)){
			AppContext.showToast("请输入手机号");
		}else if(!Func.isMobileNO(phone)){
			AppContext.showToast("手机号输入不合法");
		}else if(Func.isEmpty(password)){
			AppContext.showToast("请输入密码");
		}else if(Func.isEmpty(newPassword)){
			AppContext.showToast("请输入新密码");
		}else if(!repeatNewPassword.equals(newPassword)){
			AppContext.showToast("两次密码不一致");
		}else if(newPassword.length() < 6){
			AppContext.showToast("密码长度为6~20位");
		}else{
			hasError = false;
		}
		return hasError;
	}
}
