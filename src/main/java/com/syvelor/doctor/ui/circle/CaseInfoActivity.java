/*
 * Shows one case record read-only: onCreate finds the views, then loadData posts the case_id from
 * mBundle to URL_GET_CASE_INFO, and updateView fills the text fields from the parsed CaseInfo.
 * Pictures arrive as one '|'-joined string and are split into URLs for mImagesLayout. initView has
 * to run before loadData because the response callback writes into the views it looks up.
 */
package com.syvelor.doctor.ui.circle;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.CaseInfo;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.widget.HorizontalImagesLayout;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 病案信息页面
 * 
 */
public class CaseInfoActivity extends BaseActivity{
	
	private TopBarView topbar;
	private TextView mNameTv;
	private TextView mSexTv;
	private TextView mAgeTv;
	private TextView mContentTv;
	private TextView mDetailTv;
	
	private HorizontalImagesLayout mImagesLayout;
	private LinearLayout mPicLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_info);
		initView();
		loadData();
	}

	private void loadData() {
		RequestParams params = mAppContext.getCRequestParams();
		params.addBodyParameter("case_id", mBundle.getString("case_id"));
		mAppContext.httpUtils.send(POST, 
								  URLs.URL_GET_CASE_INFO, 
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
					CaseInfo res = CaseInfo.parse_2(responseInfo.result);
					// A response that is not OK shows the server's message, and a parse failure is
					// shown as a toast through AppException; in both cases the fields stay empty.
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
	/**
	 * 更新页面
	 * @param info
	 */
	private void updateView(CaseInfo info) {
		if (info != null) {
			mNameTv.setText(info.getPatient_name());
			mSexTv.setText(info.getPatient_sex());
			mAgeTv.setText(info.getPatient_age());
			mContentTv.setText(info.getPatient_consult());
			mDetailTv.setText(info.getPatient_message());
			// mPicLayout is only made visible when there are pictures; otherwise it keeps the
			// visibility set in the layout.
			if (Func.isNotEmpty(info.getPatient_pic())) {
				mPicLayout.setVisibility(View.VISIBLE);
				// split takes a regular expression, so '|' must be escaped; "a|b" gives ["a","b"].
				String[] urls = info.getPatient_pic().split("\\|");
				mImagesLayout.config(urls);
			}
		}
	}
	
	private void initView() {
		topbar = (TopBarView)findViewById(R.id.topbar);
		mNameTv = (TextView)findViewById(R.id.name_tv);
		mSexTv = (TextView)findViewById(R.id.sex_tv);
		mAgeTv = (TextView)findViewById(R.id.age_tv);
		mContentTv = (TextView)findViewById(R.id.content_tv);
		mDetailTv = (TextView)findViewById(R.id.detail_tv);
		mImagesLayout = (HorizontalImagesLayout)findViewById(R.id.images_layout);
		mPicLayout = (LinearLayout)findViewById(R.id.pic_layout);
		topbar.config("病案信息");
	}
	


}
