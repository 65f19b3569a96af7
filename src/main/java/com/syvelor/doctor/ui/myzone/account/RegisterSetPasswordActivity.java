/*
 * Final registration step. It checks a password entered twice, then posts type "1", the phone
 * number from the incoming bundle and the MD5 of the password to the register URL. If the parsed
 * User is OK, the phone is set on it and it is passed to UserUtil.loginSuccess. A jump to
 * MainActivity is then scheduled 500 ms later, and the activity sets RESULT_OK and finishes, which
 * also closes RegisterActivity. The button is made unclickable while the request is pending.
 */
package com.syvelor.doctor.ui.myzone.account;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.User;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.home.MainActivity;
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
 * 注册设置密码页
 */
public class RegisterSetPasswordActivity extends BaseActivity{

	private TopBarView mTopbar;
	private EditText mPasswordEt;
	private EditText mRepeatPasswordEt;
	private CommonBigButton mNextBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_set_password);
		initView();
	}
	private void initView() {
		mTopbar = (TopBarView) findViewById(R.id.topbar);
		mTopbar.config("注册");
		mPasswordEt = (EditText) findViewById(R.id.password);
		mRepeatPasswordEt = (EditText) findViewById(R.id.repeat_password);
		mNextBtn = (CommonBigButton) findViewById(R.id.next);
		mNextBtn.setOnClickListener(mNextBtnOnClickListener);
	};
	
	private View.OnClickListener mNextBtnOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(!checkInput()){
				//注册流程
				mNextBtn.setClickable(false);
				RequestParams params = mAppContext.getCRequestParams();
				params.addBodyParameter("type","1");
				// mBundle must carry the "phone" extra put by RegisterActivity.
				params.addBodyParameter("phone_number", mBundle.getString("phone"));
				// The repeat field is hashed; checkInput has already ensured it equals the first
				// field after trimming.
				params.addBodyParameter("password", Md5Utils.md5(mRepeatPasswordEt.getText().toString().trim()));
				mAppContext.httpUtils.send(POST, URLs.URL_REGISTER, params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mNextBtn.setClickable(true);
						hideLoadingDialog();
						try {
							// parse_2 throws AppException for a response it cannot handle, and
							// that exception is caught below.
							User user = User.parse_2(responseInfo.result);
							if(user.isOK()){
								// Clickability is turned off again after success so no second
								// registration can start before finish() takes effect.
								mNextBtn.setClickable(false);
								AppContext.showToast("注册成功");

								user.setMobile(mBundle.getString("phone"));
								UserUtil.loginSuccess(user);
							
								
								// The runnable fires after finish() has already been called and
								// uses this finishing activity as the context for the jump to
								// MainActivity.
								new Handler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										//跳转到MainActivity
										UIHelper.jumpTo(RegisterSetPasswordActivity.this, MainActivity.class);
									}
								}, 500);
								// RegisterActivity receives RESULT_OK for request code 100 and
								// finishes in turn.
								setResult(RESULT_OK);
								finish();
							}else{
								AppContext.showToast(user.msg);
							}
						} catch (AppException e) {
							e.makeToast(RegisterSetPasswordActivity.this);
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						mNextBtn.setClickable(true);
						AppException.network(error).makeToast(RegisterSetPasswordActivity.this);
						hideLoadingDialog();
					}
				});
			}
		}
	};
	
	/**
	 * Returns true when there is an error. It checks in order: either field empty, a mismatch,
	 * then a length below 6. For example, "12345" typed twice gets past the first two checks and
	 * shows the length message.
	 */
	private boolean checkInput(){
		boolean hasError = true;
		String pwdStr = mPasswordEt.getText().toString().trim();
		String pwd_repeatStr = mRepeatPasswordEt.getText().toString().trim();
		if(Func.isHasOneEmpty(pwdStr,pwd_repeatStr)){
			AppContext.showToast("请完成输入");
		}else if(!pwdStr.equals(pwd_repeatStr)){
			AppContext.showToast("两次密码不一样");
		}else if(pwdStr.length() < 6){
			AppContext.showToast("密码长度为6~20位");
		}else{
			hasError = false;
		}
		return hasError;
	}
}
