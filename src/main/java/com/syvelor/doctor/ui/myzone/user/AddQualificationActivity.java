/*
 * Lets the user view, change and submit up to four qualification photos. loadData fetches the
 * existing photos, and updateView appends them to two parallel lists: mQiNiuUrls holds the values
 * sent to the server and mPicDisplayUrls what the image strip shows. New pictures come back
 * through onActivityResult and are uploaded by QiNiuUpload, whose callback appends the returned
 * url and local path as a pair; a long-press removes a pair by position. The send button posts the
 * list, mapping positions to four fixed field names. When UserUtil.getState() is "4", long-press
 * removal is skipped and the strip gets only its current count rather than uploadSize.
 */
package com.syvelor.doctor.ui.myzone.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.QualifacationInfo;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.common.component.ChooseBitmapComponet;
import com.syvelor.doctor.ui.common.component.QiNiuUpload;
import com.syvelor.doctor.ui.common.component.QiNiuUpload.UploadResult;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.UserPreferencesUtils;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.widget.CommonBigButton;
import com.syvelor.doctor.widget.HorizontalImagesAddAndDeleteLayout;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;

/**
 * 添加证书
 */
public class AddQualificationActivity extends BaseActivity implements
		OnClickListener {
	private QiNiuUpload qiNiuUpload;
	/* 控件 */
	private CommonBigButton btnSend;
	private TextView txtRemak;
	private HorizontalImagesAddAndDeleteLayout mImageLayout;
	// 七牛的结果 用于上传
	private ArrayList<String> mQiNiuUrls=new ArrayList<String>();
	// 用于显示的结果
	private ArrayList<String> mPicDisplayUrls=new ArrayList<String>();
	/**
	 * Maximum photo count. It is the cap checked by the add button and the slot count passed to
	 * the strip. The two lists above must stay index-aligned, because removal and send both work
	 * by position.
	 */
	private int uploadSize=4;
	
	private OnLongClickListener mPicOnLongClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			try {
				if(!"4".equals(UserUtil.getState())){
					ArrayList<Integer> tags= mImageLayout.getViewIds();
					for(int i=0;i<tags.size();i++){
						// The index of the id matching the view's tag is taken as the photo's
						// position in both lists, and the strip is rebuilt from the shortened
						// display list.
						if(view.getTag()==tags.get(i)){
							mQiNiuUrls.remove(i);
							mPicDisplayUrls.remove(i);
							mImageLayout.config(mPicDisplayUrls,uploadSize);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Returning true consumes the long press, so a click is not also delivered to the
			// image.
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_qualification);
		mImageLayout = (HorizontalImagesAddAndDeleteLayout) findViewById(R.id.images_layout);
		// The add icon's intrinsic size is passed to the strip as the image dimensions.
		int addImageBtnWidth=getResources().getDrawable(R.drawable.ic_add_image).getIntrinsicWidth();
		int addImageBtnHeight=getResources().getDrawable(R.drawable.ic_add_image).getIntrinsicHeight();
		mImageLayout.setImageParms(addImageBtnWidth, addImageBtnHeight);
		mImageLayout.setPicOnLongClickListener(mPicOnLongClickListener);
		mImageLayout.setAddPicBtnListener(mAddPicBtnOnClickListener);//设置添加图片的按钮的
		// The strip starts with no images; loadData fills it later from the server.
		mImageLayout.config(null,uploadSize);
		btnSend = (CommonBigButton) findViewById(R.id.btn_send);
		btnSend.setOnClickListener(this);
		txtRemak = (TextView) findViewById(R.id.txt_remark);

		// mUploadResult is a field initializer, so it already exists when it is passed here.
		qiNiuUpload = new QiNiuUpload(mAppContext, mUploadResult);
		loadData();
	}
	
	private View.OnClickListener mAddPicBtnOnClickListener = new View.OnClickListener() {  
		@SuppressLint("SimpleDateFormat")
		@Override
		public void onClick(View v) {
			// The count includes photos loaded from the server. With four loaded, the picker never
			// opens until one is removed.
			if (mQiNiuUrls.size() == uploadSize) {
				AppContext.showToast("最多上传四张照片");
			} else {
				ChooseBitmapComponet.create(AddQualificationActivity.this);
			}
		}
	};

	/**
	 * Each non-empty photo field is appended in a fixed order and empty ones are skipped, so
	 * positions close up. If work_photo_info is empty but work_photo_other_1 is set, that photo
	 * lands at index 1. Loaded photos use the same string for both lists.
	 */
	private void updateView(QualifacationInfo res) {
		if (Func.isNotEmpty(res.getWork_photo())) {
			mQiNiuUrls.add(res.getWork_photo());
			mPicDisplayUrls.add(res.getWork_photo());
		}
		if (Func.isNotEmpty(res.getWork_photo_info())) {
			mQiNiuUrls.add(res.getWork_photo_info());
			mPicDisplayUrls.add(res.getWork_photo_info());
		}
		if (Func.isNotEmpty(res.getWork_photo_other_1())) {
			mQiNiuUrls.add(res.getWork_photo_other_1());
			mPicDisplayUrls.add(res.getWork_photo_other_1());
		}
		if (Func.isNotEmpty(res.getWork_photo_other_2())) {
			mQiNiuUrls.add(res.getWork_photo_other_2());
			mPicDisplayUrls.add(res.getWork_photo_other_2());
		}
		if("4".equals(UserUtil.getState())){
			mImageLayout.config(mPicDisplayUrls, mPicDisplayUrls.size());
		}else{
			mImageLayout.config(mPicDisplayUrls, uploadSize);
		}
		// The prompt from the server is rendered as HTML.
		txtRemak.setText(Html.fromHtml(res.getPrompt_content()));
	}
	
	private void loadData(){
		RequestParams params = mAppContext.getCRequestParams();
		mAppContext.httpUtils.send(HttpMethod.POST,URLs.URL_GET_QUALIFICATION_INFO, params,new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideLoadingDialog();
						try {
							QualifacationInfo res = QualifacationInfo.parse_2(responseInfo.result);
							if (res.isOK()) {
								updateView(res);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick gives no RESULT_OK and is ignored. An upload starts only when a
		// non-empty file path is resolved.
		if(resultCode==Activity.RESULT_OK){
			String imagePath=ChooseBitmapComponet.getFilePath(AddQualificationActivity.this, requestCode, resultCode, data);
			if (Func.isNotEmpty(imagePath)) {
				qiNiuUpload.upload(imagePath);
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		if (btnSend == view ) {
			// At least one photo is required before anything is sent.
			if (mQiNiuUrls.size() <1) {
				AppContext.showToast(R.string.qualification_pic_null);
			}else{
				send();	
			}	
		}
	}

	private void send() {
		RequestParams params = mAppContext.getCRequestParams();
				
			// Position i selects the field name: 0 → work_photo, 1 → work_photo_info, 2 →
			// work_photo_other_1, 3 → work_photo_other_2. Any index above 3 is dropped by the
			// default branch.
			for (int i = 0; i < mQiNiuUrls.size(); i++) {
				switch (i) {
				case 0:
					params.addBodyParameter("work_photo", mQiNiuUrls.get(i));
					break;
				case 1:
					params.addBodyParameter("work_photo_info", mQiNiuUrls.get(i));
					break;
				case 2:
					params.addBodyParameter("work_photo_other_1", mQiNiuUrls.get(i));
					break;
				case 3:
					params.addBodyParameter("work_photo_other_2", mQiNiuUrls.get(i));
					break;
				default:
					break;
				}
			}

			mAppContext.httpUtils.send(HttpMethod.POST,URLs.URL_SAVE_DOCTOR_QUALIFICATION_PHOTO, params,new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							showLoadingDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							hideLoadingDialog();
							try {
								Result res = Result.parse(responseInfo.result);
								if (res.isOK()) {
									AppContext.showToast(R.string.qualification_send_success);
									// If the stored msg_complete value is "2", it is advanced to
									// "3" before the screen closes; other values are left
									// unchanged.
									if("2".equals(UserUtil.getMsgComplete())){
										UserPreferencesUtils.getInstance(mActivity).putString("msg_complete","3");
									}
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

	private UploadResult mUploadResult = new UploadResult() {
		@Override
		public void onSuccess(String src, String url) {
			Toast.makeText(mActivity, R.string.upload_success,Toast.LENGTH_LONG).show();
			// The returned url goes to the send list and the local source path to the display
			// list. Both are appended together, which keeps the two lists aligned.
			mQiNiuUrls.add(url);
			mPicDisplayUrls.add(src);
			mImageLayout.config(mPicDisplayUrls, uploadSize);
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
		public void onFailed(String errorMsg) {
			// An empty error message falls back to the generic upload-failed string; otherwise the
			// given message is shown.
			if("".equals(errorMsg)){
				Toast.makeText(mActivity, R.string.upload_failed,Toast.LENGTH_SHORT).show();
				AppContext.showToast("");
			}else{
				Toast.makeText(mActivity, errorMsg,Toast.LENGTH_SHORT).show();
			}
		}
	};
}
