/*
 * Lets a doctor enter a patient's name, sex, age, consultation and details, attach up to six
 * pictures, and post them as a new case record whose result goes back to the caller. Pictures are
 * chosen through ChooseBitmapComponet and come back in onActivityResult. They are then handed to
 * QiNiuUpload, whose success callback appends the returned remote URL to mQiNiuUrls and the local
 * source to mPicDisplayUrls before redrawing mImageLayout. Both lists are kept in step by index,
 * so adding and long-press removal always change both. The send button runs handleInput before
 * upLoadCaseInfo, which sends the fields handleInput has just filled.
 */
package com.syvelor.doctor.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.CaseInfo;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.common.component.ChooseBitmapComponet;
import com.syvelor.doctor.ui.common.component.QiNiuUpload;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.widget.HorizontalImagesAddAndDeleteLayout;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 添加病案信息页面
 * 
 */
public class AddCaseInfoActivity extends BaseActivity{
	
	private TopBarView topbar;
	private EditText mNameEt;
	private EditText mSexEt;
	private EditText mAgeEt;
	private EditText mContentEt;
	private EditText mDetailEt;
	private HorizontalImagesAddAndDeleteLayout mImageLayout;
	
	private String mName;
	private String mSex;	
	private String mAge;
	private String mContent;
	private String mDetail;
	
	private QiNiuUpload qiNiuUpload;
	//七牛返回的地址（可能会有几张图）
	private ArrayList<String> mQiNiuUrls = new ArrayList<String>();
	//显示的图片,要显示几张,就有几张uri
	private ArrayList<String> mPicDisplayUrls = new ArrayList<String>();
	
	//这里是一共本次一共可以上传图片的个数
	private int uploadSize = 6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_case_info);
		initView();
	}
	
	private void initView() {
		topbar = (TopBarView)findViewById(R.id.topbar);
		topbar.config("病案信息","发送",true,true,mRightBtnOnClickListener);
		
		mNameEt = (EditText)findViewById(R.id.name_et);
		mSexEt = (EditText)findViewById(R.id.sex_et);
		mAgeEt = (EditText)findViewById(R.id.age_et);
		mContentEt = (EditText)findViewById(R.id.content_et);
		mDetailEt = (EditText)findViewById(R.id.detail_tv);
		
		mImageLayout = (HorizontalImagesAddAndDeleteLayout)findViewById(R.id.images_layout);
		mImageLayout.setPicOnLongClickListener(mPicOnLongClickListener);//长点击删除
		mImageLayout.setAddPicBtnListener(mAddPicBtnOnClickListener);
		// A null list shows an empty grid at start, still limited to uploadSize slots.
		mImageLayout.config(null,uploadSize);
		
		// mUploadResult is a field initialiser, so it already exists when it is passed here;
		// upload progress and results come back through it.
		qiNiuUpload = new QiNiuUpload(mAppContext,mUploadResult);
	}
	
	private View.OnLongClickListener mPicOnLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			//长点击就删除图片
			ArrayList<Integer> tags = mImageLayout.getViewIds();
			// The position of the pressed view's tag among the layout's view ids is used as the
			// picture's index in both lists, so both lose the same entry and the grid is redrawn
			// from the shortened display list.
			for (int i=0;i<tags.size();i++) {
				if (v.getTag() == tags.get(i)) {
					mQiNiuUrls.remove(i);
					mPicDisplayUrls.remove(i);//显示的图片也要移除掉
					mImageLayout.config(mPicDisplayUrls,uploadSize);
				}
			}
			return true;
		}
	};
	
	private View.OnClickListener mAddPicBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//只能上传6张
			//如果长度等于uploadSize就不能上传了
			if (mQiNiuUrls.size() == uploadSize) {
				AppContext.showToast("每个病案信息只能发送"+uploadSize+"张图片,不能再添加图片");
			} else {
				ChooseBitmapComponet.create(mActivity);
			}
		}
	};

	private View.OnClickListener mRightBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// handleInput must run first because it stores the trimmed field values that
			// upLoadCaseInfo puts into the request.
			if (!handleInput()) {
				AppContext.showToast("请资料填写完整再提交");
			} else {
				upLoadCaseInfo();
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return with one of the two picker request codes is handled, and an
		// empty file path is skipped so that no upload starts.
		if (resultCode == RESULT_OK) {
			//选图返回的请求码
			if (requestCode == 31001
					|| requestCode == 31002) {
				String filePath = ChooseBitmapComponet.getFilePath(this,requestCode,resultCode,data);
				if (Func.isNotEmpty(filePath)) {
					qiNiuUpload.upload(filePath);
				}
			}
		}
	}
	
	/**
	 * 上传病案信息
	 */
	private void upLoadCaseInfo(){
		RequestParams params = mAppContext.getCRequestParams();
		params.addBodyParameter("doctor_id", UserUtil.getDoctor_id());
		params.addBodyParameter("patient_name", mName);
		params.addBodyParameter("patient_sex", mSex);
		params.addBodyParameter("patient_age", mAge);
		params.addBodyParameter("patient_consult", mContent);
		params.addBodyParameter("patient_message", mDetail);
		
		// The URLs are joined with '|' and the trailing separator is removed, e.g. ["a","b"] gives
		// "a|b|" and then "a|b"; with no pictures, patient_pic is left out of the request
		// entirely.
		if (mQiNiuUrls.size()!=0) {
			StringBuilder sb = new StringBuilder();
			for (int i=0;i<mQiNiuUrls.size();i++) {
				sb.append(mQiNiuUrls.get(i));
				sb.append("|");
			}
			//删除最后一个|
			sb.deleteCharAt(sb.lastIndexOf("|"));
			params.addBodyParameter("patient_pic", sb.toString());
		}
		mAppContext.httpUtils.send(POST, 
								  URLs.URL_ADD_CASE_INFO, 
								  params, 
								  new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideLoadingDialog();
				try {
					// On an OK response the caller gets the trimmed patient name and the server's
					// new case_id, and the page closes; otherwise the server message is shown and
					// the page stays open.
					CaseInfo res = CaseInfo.parse_2(responseInfo.result);
					if (res.isOK()) {
						
						Bundle bundle = new Bundle();
						bundle.putString("name", mNameEt.getText().toString().trim());
						bundle.putString("case_id", res.getCase_id());
						setResult(RESULT_OK, bundle);
						finish();
					} else {
						AppContext.showToast(res.msg);
					}
					
				} catch (AppException e) {
					e.makeToast(mActivity);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				hideLoadingDialog();
				AppException.network(error).makeToast(mActivity);
			}
		});
	}

	/**
	 * 处理输入框的输入数据
	 * @return true表示填充完整可以提交
	 */
	private boolean handleInput() {
		// Every field is trimmed, so input made only of spaces counts as empty and blocks sending;
		// the trimmed values are kept for the request.
		mName = mNameEt.getText().toString().trim();
		mSex = mSexEt.getText().toString().trim();
		mAge = mAgeEt.getText().toString().trim();
		mContent = mContentEt.getText().toString().trim();
		mDetail = mDetailEt.getText().toString().trim();
		return !Func.isEmpty(mName) &&
			   !Func.isEmpty(mSex) &&
			   !Func.isEmpty(mAge) &&
			   !Func.isEmpty(mContent) &&
			   !Func.isEmpty(mDetail);
	}
	
	private QiNiuUpload.UploadResult mUploadResult = new QiNiuUpload.UploadResult() {
		@Override
		public void onSuccess(String src,String url) {
			Toast.makeText(mActivity, R.string.upload_success, Toast.LENGTH_LONG).show();
			//保存七牛返回路径地址
			mQiNiuUrls.add(url);
			mPicDisplayUrls.add(src);//显示的图片
			mImageLayout.config(mPicDisplayUrls,uploadSize);
		}
		
		@Override
		public void onLoadStart() {
			showLoadingDialog();
		}
		
		@Override
		public void onLoadComplete() {
			hideLoadingDialog();
		}
		
		@Override
		public void onFailed(String message) {
			// An empty message falls back to the generic upload_failed text.
			if ("".equals(message)) {
				Toast.makeText(mActivity, R.string.upload_failed, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
			}
		}
	};
}
