/*
 * First registration step. It collects a phone number and a verification code, and compares the
 * code with the one held by GetValidCodeButton. It also requires the agreement checkbox to be
 * ticked. It then starts RegisterSetPasswordActivity for a result with request code 100, passing
 * the phone. When that step returns RESULT_OK, this activity sets RESULT_OK and finishes as well,
 * so success reaches whoever opened registration.
 */
package com.syvelor.doctor.ui.myzone.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.browser.WebViewActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.widget.CommonBigButton;
import com.syvelor.doctor.widget.GetValidCodeButton;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {

	private TopBarView mTopbar;
	private EditText mPhoneEt;
	private EditText mValidCodeEt;
	private GetValidCodeButton mGetValidCodeBtn;
	private CheckBox mAgreeCb;
	private TextView mAgreementTv;
	private CommonBigButton mNextBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	private void initView() {
		mTopbar = (TopBarView) findViewById(R.id.topbar);
		mTopbar.config("注册");
		mPhoneEt = (EditText) findViewById(R.id.phone);
		mValidCodeEt = (EditText) findViewById(R.id.valid_code);
		mGetValidCodeBtn = (GetValidCodeButton) findViewById(R.id.get_valid_code);
		mAgreeCb = (CheckBox) findViewById(R.id.agree);
		mAgreementTv = (TextView) findViewById(R.id.agreement);
		mAgreementTv.setOnClickListener(mAgreementBtnOnClickListener);
		mNextBtn = (CommonBigButton) findViewById(R.id.next);
		mNextBtn.setOnClickListener(mNextBtnOnClickListener);
		// Binds the code button to the phone field it reads from when requesting a code.
		mGetValidCodeBtn.config(mPhoneEt);
	}

	private View.OnClickListener mAgreementBtnOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("title", "服务协议");
			// The agreement page opens in WebViewActivity, which reads the "title" and "url" keys
			// from the bundle.
			bundle.putString("url", URLs.URL_SERVICE_AGREEMENT);	
			UIHelper.jumpTo(mActivity, WebViewActivity.class, bundle);
		}
	};
	
	private View.OnClickListener mNextBtnOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(!checkInput()){
				//填写正确，跳转至设置密码界面
				Bundle bundle = new Bundle();
				bundle.putString("phone", mPhoneEt.getText().toString().trim());
				// Request code 100 must match the check in onActivityResult, or the success result
				// is ignored and this screen stays open.
				UIHelper.jumpToForResult(mActivity, RegisterSetPasswordActivity.class,bundle,100);
			}
		}
	};

	private boolean checkInput(){
		boolean hasError = true;
		// Despite its name, photo holds the trimmed phone number.
		String photo = mPhoneEt.getText().toString().trim();
		String validCode = mValidCodeEt.getText().toString().trim();
		if(Func.isEmpty(photo)){
			AppContext.showToast("请输入手机号");
		}else if(photo.length() != 11){
			AppContext.showToast("请填写正确的手机号");
		}else if(Func.isEmpty(validCode)){
			AppContext.showToast("请输入验证码");
		}else if(!mGetValidCodeBtn.getCode().equals(validCode)){
			AppContext.showToast("验证码不正确");
		}else if(!mAgreeCb.isChecked()){
			AppContext.showToast("请选择春暖用户协议");
		}else{
			hasError = false;
		}
		return hasError;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is the value of RESULT_OK, so only a successful password step closes this screen.
		if(-1 == resultCode && requestCode == 100){
			//注册成功，结束该页面
			setResult(RESULT_OK);
			finish();
		}
	}
}
