/*
 * Shows one patient's profile header, labels and past records, loaded from the patient record
 * endpoint with the doctor and patient ids taken from the host's intent. A refresh fills the
 * header and labels, and every page appends records. Tapping a record opens that consultation's
 * chat. The label row opens SetLabelActivity with request code 3001 through the host activity, and
 * the labels it returns come back through onActivityResult.
 */
package com.syvelor.doctor.ui.chat.fragment.visit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.PatientRecordList;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.base.BaseListAdapter;
import com.syvelor.doctor.ui.base.BaseListFragment;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.ui.common.activity.SetLabelActivity;
import com.syvelor.doctor.ui.view.PatientRecordView;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.ImageLoaderOptions;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.widget.CNImageView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VisitPatientRecordFragment extends BaseListFragment {

	private CNImageView mAvatarIv;
	private TextView mNameTv;
	private TextView mSexTv;
	private TextView mAgeTv;
	private PatientRecordList mPatientRecordList = new PatientRecordList();
	private String mDoctorId;
	private String mPatientId;
	private LinearLayout llytLabel;
	private TextView txtLabel;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The ids are read once the host activity exists and are sent with every list request.
		mDoctorId = getActivity().getIntent().getExtras()
				.getString("doctor_id");
		mPatientId = getActivity().getIntent().getExtras()
				.getString("patient_id");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_patient_record;
	}

	@Override
	protected void onInitView(View view) {
		super.onInitView(view);
		mAvatarIv = (CNImageView) view.findViewById(R.id.avatar);
		mNameTv = (TextView) view.findViewById(R.id.name);
		mSexTv = (TextView) view.findViewById(R.id.sex);
		mAgeTv = (TextView) view.findViewById(R.id.age);
		txtLabel = (TextView) view.findViewById(R.id.txt_label);
		llytLabel = (LinearLayout) view.findViewById(R.id.llyt_label);
		llytLabel.setOnClickListener(mLabelIvOnClickListener);
	}

	@Override
	protected void onInitListView() {
		super.onInitListView();
		mListView.setDivider(null);
	}

	private View.OnClickListener mLabelIvOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("patient_id", mPatientId);
			// The request goes through mActivity, so the result reaches the host's
			// onActivityResult, which passes code 3001 back to this fragment.
			UIHelper.jumpToForResult(mActivity, SetLabelActivity.class, bundle, 3001);
			UmengEvents.onEvent(mAppContext, "mypatient_label");
		}
	};

	

	@Override
	protected void onGetRequestParms(RequestParams params) {
		params.addBodyParameter("doctor_id", mDoctorId);
		params.addBodyParameter("patient_id", mPatientId);
	}

	@Override
	protected BaseListAdapter getBaseListAdapter() {
		return new BaseListAdapter(mListView, mActivity, mPatientRecordList,
				PatientRecordView.class);
	}

	@Override
	protected String onGetDataUrl() {
		return URLs.URL_GET_PATIENT_RECORD;
	}

	@Override
	protected void onSuccessCallBack(String strJson, boolean isRefresh)
			throws AppException {
		PatientRecordList res = PatientRecordList.parse(strJson);
		// A reply that is not OK changes nothing, neither the list nor the header.
		if (res.isOK()) {
			if (isRefresh) {
				mPatientRecordList.getList().clear();
				// The header and labels are updated only on a refresh; later pages only append
				// records.
				HashMap<String, String> infoMap = res.getPatientInfo();
				updateLabelView(res.getLabelList());
				String sex = infoMap.get("patient_sex");
				mAvatarIv
						.loadImage(infoMap.get("patient_photo"),
								ImageLoaderOptions
										.getAvatarOptions(sex));
				mNameTv.setText(infoMap.get("patient_name"));
				mSexTv.setText(sex);
				// An empty age leaves whatever text the age view already had.
				if (Func.isNotEmpty(infoMap.get("patient_age"))) {
					mAgeTv.setText(infoMap.get("patient_age"));
				}
			}
			// Patient info is stored on every page so that onItemClick can read the patient name.
			mPatientRecordList.setPatientInfo(res.getPatientInfo());
			mPatientRecordList.getList().addAll(res.getList());
			mAdapter.notifyDataSetChanged();
		}

	}
	
	private void updateLabelView(ArrayList<HashMap<String, String>> labelArrayList) {
		if (labelArrayList != null) {
			// Each label is followed by three spaces, so labels A and B give "A   B   "; a null
			// list leaves the old text.
			StringBuffer sbBuffer = new StringBuffer();
			for (int i = 0; i < labelArrayList.size(); i++) {
				String label = labelArrayList.get(i).get("label_name");
				sbBuffer.append(label);
				sbBuffer.append("   ");
			}
			txtLabel.setText(sbBuffer.toString());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// The clicked position is used directly as the list index, and the record's id is passed
		// on as the consultation id.
		PatientRecordList.PatientRecord record = mPatientRecordList.getList().get(position);
		String consultid = record.getId();
		String patientName = mPatientRecordList.getPatientInfo().get(
				"patient_name");
		SkipActivity.go2ConsultChat(mActivity, consultid, patientName, true,
				false);

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK leave the labels as they were. A null list clears the text,
		// and an empty list also ends as an empty string because the loop appends nothing.
		if(resultCode == Activity.RESULT_OK){
			List<String> list = data.getStringArrayListExtra("labels");
			if(list == null){
				txtLabel.setText("");
				return;
			}
			if(list.size() == 0){
				txtLabel.setText("");
			}
			StringBuffer sbBuffer = new StringBuffer();
			for(int i = 0 ; i < list.size() ; i ++){
				String label = list.get(i);
				sbBuffer.append(label);
				sbBuffer.append("   ");
			}
			txtLabel.setText(sbBuffer.toString());
		}
	}

}
