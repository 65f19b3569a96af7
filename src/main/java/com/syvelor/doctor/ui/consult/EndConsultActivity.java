/*
 * Screen where the doctor ends a consultation and picks what share of the deposit to charge. The
 * consult id and type come from the launching bundle, and the four radio buttons act as one
 * exclusive group through a shared click listener. The confirm text opens a dialog whose confirm
 * button posts the chosen rate and both ids to the end-consult URL. On an OK result the activity
 * returns RESULT_OK and finishes; an error result, a parse error or a network failure only shows a
 * toast and keeps the screen open.
 */
package com.syvelor.doctor.ui.consult;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.widget.ConfirmDialog;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 用于医生结束咨询
 */
public class EndConsultActivity extends BaseActivity {

	private TopBarView mTopbar;
	private RadioButton mFullRb;
	private RadioButton mSeventyPercentOffRg;
	private RadioButton mFortyPercentOffRg;
	private RadioButton mFreeRb;
	private TextView mEnsureTv;
	private String mConsultId;
	private String mConsultType;
	/**
	 * Holds the four buttons in a fixed order; both the exclusive-check listener and
	 * getDiscountRate walk this list, so a new option must also be added to it in initView.
	 */
	private ArrayList<RadioButton> mRbList;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_end_consult);
		// initData runs first so the ids are set before any click can send them; Bundle.getString
		// gives null for a missing key.
		initData();
		initView();
	}

	private void initData() {
		mConsultId = mBundle.getString("id");
		mConsultType = mBundle.getString("consult_type");
	}

	private void initView() {
		mTopbar = (TopBarView) findViewById(R.id.topbar);
		mFullRb = (RadioButton) findViewById(R.id.full);
		mSeventyPercentOffRg = (RadioButton) findViewById(R.id.seventy_percent_off);
		mFortyPercentOffRg = (RadioButton) findViewById(R.id.forty_percent_off);
		mFreeRb = (RadioButton) findViewById(R.id.free);
		mEnsureTv = (TextView) findViewById(R.id.ensure);

		mTopbar.config("结束咨询");

		mEnsureTv.setOnClickListener(mEnsureTvOnClickListener);
		
		// The list lets one shared listener keep at most one of the four buttons checked.
		mRbList = new ArrayList<RadioButton>();
		mRbList.add(mFullRb);
		mRbList.add(mSeventyPercentOffRg);
		mRbList.add(mFortyPercentOffRg);
		mRbList.add(mFreeRb);
		for(int i=0;i<mRbList.size();i++){
			mRbList.get(i).setOnClickListener(mRgOnCLickListener);
		}
	}

	private View.OnClickListener mEnsureTvOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Nothing is sent until the doctor confirms, because once ended the patient can no
			// longer be answered.
			new ConfirmDialog(mActivity, R.style.confirm_dialog_style)
					.initDialog("提示", "结束后不能回复患者",

							new View.OnClickListener() {

								@Override
								public void onClick(View r) {
									RequestParams params = mAppContext
											.getCRequestParams();
									// The rate is read when confirm is pressed, so it reflects
									// whichever button is checked at that moment.
									params.addBodyParameter("deposit_rate",
											getDiscountRate());
									params.addBodyParameter("consulting_id",
											mConsultId);
									params.addBodyParameter("consult_type",
											mConsultType);
									mAppContext.httpUtils.send(POST,
											URLs.URL_END_CONSULT, params,
											new RequestCallBack<String>() {

												@Override
												public void onStart() {
													super.onStart();
													showLoadingDialog();
												}

												@Override
												public void onSuccess(
														ResponseInfo<String> responseInfo) {
													// Both onSuccess and onFailure hide the loading
													// dialog shown in onStart.
													hideLoadingDialog();
													try {
														// Result.parse may throw AppException; that case and
														// a non-OK result both leave the activity open.
														Result res = Result
																.parse(responseInfo.result);
														if (res.isOK()) {
															AppContext
																	.showToast("已结束咨询");
															// RESULT_OK tells the launching screen that the
															// consultation has ended.
															setResult(RESULT_OK);
															finish();
														} else {
															AppContext
																	.showToast(res.msg);
														}
													} catch (AppException e) {
														e.makeToast(mActivity);
													}

												}

												@Override
												public void onFailure(
														HttpException error,
														String msg) {
													hideLoadingDialog();
													AppException.network(error)
															.makeToast(mActivity);
												}
											});

								}
							}).show();
		}

	};
	
	
	private View.OnClickListener mRgOnCLickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Matches by view id, checking only the clicked button and clearing the other three,
			// so the four ids in the layout must differ.
			for(int i=0;i<mRbList.size();i++){
				if(v.getId() == mRbList.get(i).getId()){
					mRbList.get(i).setChecked(true);
				}else{
					mRbList.get(i).setChecked(false);
				}
			}
		}
	};
	
	/**
	 * Maps the checked button's label to a rate string: 免单 gives "0", 三折 gives "0.3", 六折 gives
	 * "0.6", anything else gives "1". If no button is checked, value stays empty and falls to "1";
	 * e.g. with 三折 checked the request sends deposit_rate=0.3. Matching is on displayed text, so
	 * changing a label in the layout changes the rate sent.
	 */
	private String getDiscountRate(){
		String value = "";
		for(int i=0;i<mRbList.size();i++){
			RadioButton rb = mRbList.get(i);
			if(rb.isChecked()){
				value = rb.getText().toString();
				break;
			}
		}
		if("免单".equals(value)){
			value = "0";
		}else if("三折".equals(value)){
			value = "0.3";
		}else if("六折".equals(value)){
			value = "0.6";
		}else{
			value = "1";
		}
		return value;
	}

}
