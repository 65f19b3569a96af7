/*
 * Collects a hospital name and a recommender name and posts them, with the user's mobile number,
 * to the add-hospital endpoint. The top bar's right button calls submit, which first runs
 * checkInput; that method both validates the form and stores the trimmed values in fields that
 * submit then sends. On success a toast shows and the screen closes. Server and network errors
 * show as toasts and leave the form open.
 */
package com.syvelor.doctor.ui.myzone.user;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 添加医院
 */
public class AddHospitalActivity extends BaseActivity {

	private TopBarView mTopbar;
	private TextView mRemark;
	private EditText mHospitalNameEt,mNameEt;
	private String mHospitalName,mName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_hospital);

		initView();
	}

	private void initView() {
		mTopbar = (TopBarView) findViewById(R.id.topbar);
		mHospitalNameEt=(EditText)findViewById(R.id.hospital_name);
		mNameEt=(EditText)findViewById(R.id.name);
		mRemark=(TextView)findViewById(R.id.remark);
		mTopbar.config("添加医院","提交", true, true, mRightBtnOnClickListener);
		// The remark text is prefixed with a coloured label, rendered from HTML markup.
		mRemark.setText(Html.fromHtml("<font color='#eb6739'>注:</font>"+getString(R.string.add_hospital_remark)));
	}

	private OnClickListener mRightBtnOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			submit();
		}
	};

	/**
	 * 提交
	 */
	private void submit() {
		// checkInput returns true when there is an error, so the request is built only when it
		// returns false.
		if(!checkInput()){
			// The request starts from the parameter set supplied by AppContext, and the form
			// fields are added to it.
			RequestParams params=mAppContext.getCRequestParams();
			params.addBodyParameter("hos_name", mHospitalName);
			params.addBodyParameter("recommend_name", mName);
			params.addBodyParameter("phone", UserUtil.getMobile());
			mAppContext.httpUtils.send(HttpMethod.POST, URLs.URL_ADD_HOSP, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					showLoadingDialog();
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					hideLoadingDialog();
					try {
						Result res=Result.parse(responseInfo.result);
						if(res.isOK()){
							AppContext.showToast(R.string.add_hospital_success);
							finish();
						}else{
							AppContext.showToast(res.msg);
						}
					} catch (AppException e) {
						e.makeToast(mActivity);
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					AppException.network(error).makeToast(mActivity);
					hideLoadingDialog();
				}
			});
		}
	}
	
	/**
	 * Returns true on error and shows a toast only for the first empty field. If both fields are
	 * empty, only the hospital-name message appears. Values are trimmed first, so input of only
	 * spaces reaches isEmpty as an empty string.
	 */
	private boolean checkInput(){
		boolean isError=true;
		mHospitalName=mHospitalNameEt.getText().toString().trim();
		mName=mNameEt.getText().toString().trim();
		
		if(Func.isEmpty(mHospitalName)){
			AppContext.showToast("请填写医院名称");
		}else if(Func.isEmpty(mName)){
			AppContext.showToast("请填写名字");
		}else{
			isError=false;
		}
		
		return isError;
	}
}
