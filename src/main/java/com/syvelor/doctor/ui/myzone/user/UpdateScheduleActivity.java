/*
 * Lets the user change the type and place of one schedule slot, or clear it, where the slot is
 * named by week_desc and time_desc from the launch bundle. initData turns the slot's type tag into
 * mCurIndex, and initView wires four type labels whose taps reset that index and redraw through
 * changeViewState. ensure maps the index back to a work_type code and posts it. The delete dialog
 * posts to the same modify URL with empty values. On an OK response both write the slot into
 * mBundle, return it with RESULT_OK and finish; failures only show a toast and keep the screen
 * open.
 */
package com.syvelor.doctor.ui.myzone.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.ScheduleList;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.widget.CommonBigButton;
import com.syvelor.doctor.widget.ConfirmDialog;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 编辑某个日程记录
 */
public class UpdateScheduleActivity extends BaseActivity {

	private TopBarView mTopbar;
	private EditText mPlaceEt;
	private LinearLayout mAddressLayout;
	private CommonBigButton mDeleteCbb;
	private TextView mTitleTv,mClinicTv,mOperationTv,mWardTv,mOtherTv;
	private ImageView mClinicCheckIv, mOperationCheckIv, mWardCheckIv, mOtherCheckIv;
	/**
	 * mTvList and mIvList are parallel arrays indexed by mCurIndex: 0 clinic, 1 operation, 2 ward,
	 * 3 other.
	 */
	private TextView[] mTvList;
	private ImageView[] mIvList;
	
	private String mTag;
	private int mCurIndex;
	private String week_desc;
	private String time_desc;
	private String mContent;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_schedule);
		// initData must run before initView, because initView reads mContent and passes mCurIndex
		// to changeViewState.
		initData();
		initView();
	}
	
	/**
	 * Colors the label at curIndex blue and shows its check mark, while the others turn gray with
	 * hidden marks. Only index 0 (clinic, titled as clinic location) and index 3 (other, title
	 * hidden) show the place input. Indices 1 and 2 hide it.
	 */
	private void changeViewState(int curIndex) {
		if (mTvList.length >= curIndex) {
			for (int i = 0; i < mTvList.length; i++) {
				if (curIndex == i) {
					mTvList[i].setTextColor(getResources().getColor(R.color.common_blue));
					mIvList[i].setVisibility(View.VISIBLE);
				} else {
					mTvList[i].setTextColor(getResources().getColor(R.color.common_gray));
					mIvList[i].setVisibility(View.GONE);
				}
				if (curIndex == 0) {
					mAddressLayout.setVisibility(View.VISIBLE);
					mTitleTv.setVisibility(View.VISIBLE);
					mTitleTv.setText("门诊地点");
					mPlaceEt.setHint("门诊");
				} else if (curIndex == 3) {
					mAddressLayout.setVisibility(View.VISIBLE);
					mTitleTv.setText("");
					mTitleTv.setVisibility(View.GONE);
					mPlaceEt.setHint("请填写其他日程");
				} else {
					mAddressLayout.setVisibility(View.GONE);
					// Clearing the text means switching from clinic to ward discards a place the
					// user typed.
					mPlaceEt.setText("");
					mPlaceEt.setHint("");
				}
			}
		}
	}

	private void initData() {
		this.week_desc = mBundle.getString("week_desc");
		this.time_desc = mBundle.getString("time_desc");
		this.mContent = mBundle.getString("content");
		// A tag that matches none of the branches leaves mCurIndex at its int default of 0, the
		// clinic option.
		this.mTag = mBundle.getString("type");
		
		if ("OPS".equals(this.mTag)) {
			this.mCurIndex = 1;
		} else if ("BED".equals(this.mTag)) {
			this.mCurIndex = 2;
		} else if ("OPS".equals(this.mTag)) {
			this.mCurIndex = 0;
		} else if ("OTH".equals(this.mTag)) {
			this.mCurIndex = 3;
		}
	}
	
	private void initView() {
		mTopbar = (TopBarView) findViewById(R.id.topbar);
		mPlaceEt = (EditText) findViewById(R.id.place);
		mAddressLayout = (LinearLayout) findViewById(R.id.address_layout);
		mDeleteCbb = (CommonBigButton) findViewById(R.id.delete);
		mClinicTv = (TextView) findViewById(R.id.clinic);
		mOperationTv = (TextView) findViewById(R.id.operation);
		mWardTv = (TextView) findViewById(R.id.ward);
		mOtherTv = (TextView) findViewById(R.id.other);
		
	    mClinicCheckIv = (ImageView) findViewById(R.id.clinic_check);
	    mOperationCheckIv = (ImageView) findViewById(R.id.operation_check);
	    mWardCheckIv = (ImageView) findViewById(R.id.ward_check);
	    mOtherCheckIv = (ImageView) findViewById(R.id.other_check);
	    
		mTitleTv = (TextView) findViewById(R.id.title);
		
		// 将多个相同的组建放入数组中
		this.mTvList = new TextView[] {this.mClinicTv, this.mOperationTv, this.mWardTv, this.mOtherTv};
		this.mIvList = new ImageView[] {this.mClinicCheckIv, this.mOperationCheckIv, this.mWardCheckIv, this.mOtherCheckIv};
		// Pre-fills the place box with the slot's existing content, and leaves the hint visible
		// when the content is empty.
		if(Func.isNotEmpty(mContent)) {
			mPlaceEt.setText(mContent);
		}
		
		// The top bar's right button opens the delete confirmation, not an immediate delete.
		mTopbar.config("我的日程", "删除", true, true, mRightBtnOnClickListener);
		
		// Runs only after both arrays are built, since changeViewState indexes into them.
		changeViewState(mCurIndex);
		
		/**** 添加点击事件 ****/
		mDeleteCbb.setOnClickListener(mEnsureBtnOnClickListener);
		mClinicTv.setOnClickListener(mClinicTvOnClickListener);
		mOperationTv.setOnClickListener(mOperationTvOnClickListener);
		mWardTv.setOnClickListener(mWardTvOnClickListener);
		mOtherTv.setOnClickListener(mOtherTvOnClickListener);
	}
	
	/**
	 * 提交日程修改
	 */
	private void ensure() {
		// A blank place falls back to a default label. For example, index 0 with empty text sends
		// addr "门诊", and index 3 sends "其他". Indices 1 and 2 keep whatever trimmed text remains.
		String content = this.mPlaceEt.getText().toString().trim();
		if(this.mCurIndex == 0 && Func.isEmpty(content)) content = "门诊";
		else if(this.mCurIndex == 3 && Func.isEmpty(content)) content = "其他";
		
		// Final copies are needed so the anonymous callback can capture them and put them into the
		// result bundle.
		final String addr = content;

		String work_type = "";
		// Index 0 maps to OPD, 1 to OPS, 2 to BED and 3 to OTH. Any other index leaves work_type
		// empty.
		if(this.mCurIndex == 0) work_type = "OPD";
		else if(this.mCurIndex == 1) work_type  ="OPS";
		else if(this.mCurIndex == 2) work_type  ="BED";
		else if(this.mCurIndex == 3) work_type  ="OTH";
		
		final String type = work_type;
		RequestParams params = mAppContext.getCRequestParams();
		params.addBodyParameter("week_desc", this.week_desc);
		params.addBodyParameter("time_desc", this.time_desc);
		params.addBodyParameter("work_type", work_type);
		// The address goes to the server only for clinic and other. For 1 or 2 it is still
		// returned in the result bundle under "content".
		if(this.mCurIndex == 0 || this.mCurIndex == 3) params.addBodyParameter("addr", addr);
		
		mAppContext.httpUtils.send(POST,
                URLs.URL_MODIFY_SCHEDULE,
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
				ScheduleList res;
				try {
					// parse may throw AppException, and the catch below shows it as a toast.
					res = ScheduleList.parse(responseInfo.result);
					
					if (res.isOK()) {
						// The result returns the code under "work_type" and the place under
						// "content", so the caller can update its slot without reloading.
						mBundle.putString("week_desc",week_desc);
						mBundle.putString("time_desc",time_desc);
						mBundle.putString("content",addr);
						mBundle.putString("work_type",type);
						setResult(RESULT_OK, mBundle);
						
						AppContext.showToast("添加日程信息成功");
						
						mActivity.finish();
					}else {
						AppContext.showToast(res.msg);
					}
					
				} catch (AppException e) {
					e.makeToast(UpdateScheduleActivity.this);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				hideLoadingDialog();
				// Network failures are wrapped by AppException.network and shown as a toast, and
				// the activity stays open for a retry.
				AppException.network(error).makeToast(mActivity);				
			}
		});
	}
	
	// 确定点击事件
	private View.OnClickListener mEnsureBtnOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ensure();
		}
	};
	
	// 对话框删除按钮点击事件
	private View.OnClickListener mDialogDeleteBtnOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Deleting reuses the modify endpoint, sending empty work_type and addr for the same
			// week_desc and time_desc.
			RequestParams params = mAppContext.getCRequestParams();
			params.addBodyParameter("week_desc",week_desc);
			params.addBodyParameter("time_desc",time_desc);
			params.addBodyParameter("work_type","");
			params.addBodyParameter("addr","");
			
			mAppContext.httpUtils.send(POST,
	                URLs.URL_MODIFY_SCHEDULE,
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
					ScheduleList res;
					try {
						res = ScheduleList.parse(responseInfo.result);
						
						if (res.isOK()) {
							mBundle.putString("week_desc",week_desc);
							mBundle.putString("time_desc",time_desc);
							// The result carries is_delete = "delete" instead of content, so the
							// caller can tell a cleared slot from an edited one.
							mBundle.putString("is_delete","delete");
							setResult(RESULT_OK, mBundle);
							
							mActivity.finish();
						}else {
							AppContext.showToast(res.msg);
						}
						
					} catch (AppException e) {
						e.makeToast(UpdateScheduleActivity.this.mActivity);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					hideLoadingDialog();
					AppException.network(error).makeToast(mActivity);				
				}
			});
		}
	};

	// topbar 的右侧按钮
	private View.OnClickListener mRightBtnOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The delete request is sent only if the user confirms in this dialog.
			new ConfirmDialog(mActivity, R.style.confirm_dialog_style)
				.initDialog("提示", "是否确定删除日程信息？", mDialogDeleteBtnOnClickListener).show();
		}
	};
	
	// 切换日程类型
	private View.OnClickListener mClinicTvOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each type listener sets the index first, so a later ensure submits the type now
			// shown as selected.
			mCurIndex = 0;
			changeViewState(mCurIndex);
		}
	};
	
	private View.OnClickListener mOperationTvOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mCurIndex = 1;
			changeViewState(mCurIndex);
		}
	};
	
	private View.OnClickListener mWardTvOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mCurIndex = 2;
			changeViewState(mCurIndex);
		}
	};
	
	private View.OnClickListener mOtherTvOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mCurIndex = 3;
			changeViewState(mCurIndex);
		}
	};
}
