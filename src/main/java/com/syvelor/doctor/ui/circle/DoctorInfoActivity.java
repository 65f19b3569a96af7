/*
 * Shows one doctor's profile, using doctor_id from the activity's mBundle. onCreate binds the
 * views and posts doctor_id to URL_GET_DOCTOR_INFO. A successful, OK response reaches updateView,
 * which fills the fields, keeps the DoctorInfo in mDoctorInfo and reveals the send-message button.
 * The button's click handler reads mDoctorInfo, so the button must stay hidden until updateView
 * has stored it.
 */
package com.syvelor.doctor.ui.circle;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.DoctorInfo;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.widget.CNImageView;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 医生详情：头像、姓名、职称、医院、科室、擅长，可发消息。打开时传 doctor_id。
 */
public class DoctorInfoActivity extends BaseActivity {

	private TopBarView mTopbar;
	private CNImageView mAvatarIv;
	private TextView mNameTv;
	private TextView mTypeTv;
	private TextView mHospitalTv;
	private TextView mDepartmentTv;
	private TextView mIntroductTv;
	private View mSendMessageBtn;

	private String mDoctorId;
	/**
	 * This stays null until a successful load. Only the send-message handler reads it.
	 */
	private DoctorInfo mDoctorInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctot_info);

		// mBundle is the base activity's extras. A missing key posts a null doctor_id.
		mDoctorId = mBundle.getString("doctor_id");
		initView();
		loadData();
	}

	private void initView() {
		mTopbar = (TopBarView) findViewById(R.id.topbar);
		mAvatarIv = (CNImageView) findViewById(R.id.avatar);
		mNameTv = (TextView) findViewById(R.id.name);
		mTypeTv = (TextView) findViewById(R.id.type);
		mHospitalTv = (TextView) findViewById(R.id.hosptial);
		mDepartmentTv = (TextView) findViewById(R.id.department);
		mIntroductTv = (TextView) findViewById(R.id.introduct);
		mSendMessageBtn = findViewById(R.id.send_message);

		mTopbar.config("医生详情");
		// 资料加载成功后才能发消息
		mSendMessageBtn.setVisibility(View.GONE);
		mSendMessageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengEvents.onEvent(mActivity, UmengEvents.RECOMMENDED_ITEM_SEND_MSG);
				// The chat opens with the loaded doctor's syvelor id, name and photo. This is safe
				// from a null mDoctorInfo only because the button is visible only after
				// updateView.
				SkipActivity.go2EaseChat(mActivity, mDoctorInfo.getSyvelor_id(), mDoctorInfo.getDoctor_name(),
						mDoctorInfo.getPhoto());
			}
		});
	}

	private void loadData() {
		RequestParams params = mAppContext.getCRequestParams();
		params.addBodyParameter("doctor_id", mDoctorId);
		mAppContext.httpUtils.send(POST, URLs.URL_GET_DOCTOR_INFO, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideLoadingDialog();
				try {
					// parse_2 may throw AppException, which the catch below shows as a toast.
					DoctorInfo res = DoctorInfo.parse_2(responseInfo.result);
					if (res.isOK()) {
						// The view is filled only when the status is OK. Otherwise the server's
						// msg appears and the button stays hidden.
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

	private void updateView(DoctorInfo res) {
		mDoctorInfo = res;
		// infobase_avatar is the fallback drawable passed with the photo url.
		mAvatarIv.loadImage(res.getPhoto(), R.drawable.infobase_avatar);
		mNameTv.setText(res.getDoctor_name());
		// Joins the two title names with two spaces, skipping any that Func.isNotEmpty rejects.
		// With titles "A" and "B" the result is "A  B". With only "B" it is "B", with no leading
		// spaces. With neither it is empty.
		StringBuilder type = new StringBuilder();
		if (Func.isNotEmpty(res.getTitle_name1())) {
			type.append(res.getTitle_name1());
		}
		if (Func.isNotEmpty(res.getTitle_name2())) {
			if (type.length() > 0) {
				type.append("  ");
			}
			type.append(res.getTitle_name2());
		}
		mTypeTv.setText(type.toString());
		mHospitalTv.setText(res.getHos_name());
		mDepartmentTv.setText(res.getDept_name());
		mIntroductTv.setText(res.getSkill());
		// From here on, mDoctorInfo is set and the click handler can use it.
		mSendMessageBtn.setVisibility(View.VISIBLE);
	}
}
