/*
 * Shows one patient's records to a doctor. initData picks one of four list endpoints and a title
 * from the "pageType" extra, and initView uses that title. Each successful page is appended to
 * mPatientRecordList, which the adapter displays. A refresh first clears the list and fills the
 * header with photo, name, sex, age, labels and a title with a count. Tapping a record opens a
 * consult chat, attention detail or thanks detail, chosen by pageType or, in the all-records view,
 * by the record's flag.
 */
package com.syvelor.doctor.ui.mypatient;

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
import com.syvelor.doctor.ui.base.BaseListActivity;
import com.syvelor.doctor.ui.base.BaseListAdapter;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.ui.common.activity.SetLabelActivity;
import com.syvelor.doctor.ui.view.PatientRecordView;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.ImageLoaderOptions;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.widget.CNImageView;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 患者病历首页
 */
public class PatientRecordActivity extends BaseListActivity {
	
	/*-****************************** 成员变量 *****************************-*/
	// 患者信息ID
	private String mPatientId;
	// 医生信息ID
	private String mDoctorId;
	// 顶部布局			
	private TopBarView mTopbar;
	// 信息布局
	private View mInfoLayout;
	// 头像
	private CNImageView mAvatarIv;
	// 姓名
	private TextView mNameTv;
	// 性别
	private TextView mSexTv;
	// 年龄
	private TextView mAgeTv;
	// 复诊患者
	private TextView mReviewPatientTv;
	
	/**
	 * The adapter is built on this same instance, so records must be changed in place with
	 * clear/addAll; replacing the object would leave the list showing stale data.
	 */
	private PatientRecordList mPatientRecordList = new PatientRecordList();
	// 是否隐藏复诊按钮
	private boolean mIsHideReviewBtn;

	private String loadUrl;
	
	private String title;
	//pageType 0: 全部病历  1:会诊 2:关注信息 3:感谢信
	private int pageType = 0;
	/*-****************************** 成员变量结束 *****************************-*/
	
	@Override
	protected void initData() {
		// title and loadUrl are set here and must exist before initView configures the top bar and
		// onGetDataUrl is asked for the endpoint. A missing "pageType" reads as 0, and any value
		// other than 1, 2 or 3 falls to the full record list.
		mDoctorId = mBundle.getString("doctor_id");
		mPatientId = mBundle.getString("patient_id");
		mIsHideReviewBtn = mBundle.getBoolean("isHideReview");
		pageType = mBundle.getInt("pageType", 0);
		switch (pageType) {
		case 1:
			title = getString(R.string.title_patient_record_consult);
			loadUrl = URLs.URL_GET_PATIENT_CONSULT_RECORD_LIST;
			break;
		case 2:
			title = getString(R.string.title_patient_record_attention);
			loadUrl = URLs.URL_GET_PATIENT_ATTENTTION_RECORD_LIST;
			break;
		case 3:
		    title = getString(R.string.title_patient_record_think);
		    loadUrl = URLs.URL_GET_PATIENT_THANKS_RECORD;
		    break;
		default:
			title = getString(R.string.title_patient_record);
			loadUrl = URLs.URL_GET_PATIENT_RECORD;
			break;
		}
	}

	@Override
	protected void initView() {
		super.initView();
		
		mListView.setDivider(null);
		
		// 顶部栏
		mTopbar = (TopBarView) findViewById(R.id.topbar);
		// 信息
		mInfoLayout = findViewById(R.id.info);
		// 头像
		mAvatarIv = (CNImageView) findViewById(R.id.avatar);
		// 姓名
		mNameTv = (TextView) findViewById(R.id.name);
		// 性别
		mSexTv = (TextView) findViewById(R.id.sex);
		// 年龄
		mAgeTv = (TextView) findViewById(R.id.age);
		// 复诊患者
		mReviewPatientTv = (TextView) findViewById(R.id.review_patient);
		
		// INVISIBLE keeps the button's space in the layout. In this case no click listener is
		// attached, so the visit chat cannot be opened.
		if(mIsHideReviewBtn) {
			mReviewPatientTv.setVisibility(View.INVISIBLE);
		}else {
			mReviewPatientTv.setOnClickListener(mReviewPatientTvOnClickListener);
		}
		
		// Shows the plain title until the first refresh replaces it with the title plus the
		// collection count.
		mTopbar.config(title);
		
		// These label views are declared further down but must be bound here, before any response
		// reaches updateLabelView.
		txtLabel = (TextView) findViewById(R.id.txt_label);
		llytLabel = (LinearLayout) findViewById(R.id.llyt_label);
		llytLabel.setOnClickListener(mLabelIvOnClickListener);
		
	}

	@Override
	protected void onGetRequestParms(RequestParams params) {
		// Every page request carries both ids; the endpoint itself comes from onGetDataUrl.
		params.addBodyParameter("doctor_id", mDoctorId);
		params.addBodyParameter("patient_id", mPatientId);
	}
	
	@Override
	protected BaseListAdapter getBaseListAdapter() {
		return new BaseListAdapter(mListView, mActivity, mPatientRecordList, PatientRecordView.class);
	}

	@Override
	protected String onGetDataUrl() {
		return loadUrl;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_patient_record;
	}

	private TextView txtLabel;
	private LinearLayout llytLabel;

	@Override
	protected void onSuccessCallBack(String result, boolean isRefresh) throws AppException {
		// A refresh clears the records and rebuilds the header, while paging only appends. For
		// example, a refresh with 10 records followed by a page of 10 leaves 20 rows.
		PatientRecordList res = PatientRecordList.parse(result);
		if(res.isOK()) {
			mInfoLayout.setVisibility(View.VISIBLE);
			if(isRefresh) {
				mPatientRecordList.getList().clear();
				// The title is rebuilt from the original title string, so repeated refreshes do
				// not stack counts.
				mTopbar.config(Func.getTitleCount(title, res.getCollection_count()));
		
				HashMap<String,String> infoMap=res.getPatientInfo();
				updateLabelView(res.getLabelList());
				String sex = infoMap.get("patient_sex");
				
				mAvatarIv.loadImage(infoMap.get("patient_photo"), ImageLoaderOptions.getAvatarOptions(sex));
				mNameTv.setText(infoMap.get("patient_name"));
				
				mSexTv.setText(sex);
				// An empty age leaves the age view's earlier text in place.
				if(Func.isNotEmpty(infoMap.get("patient_age"))) {
					mAgeTv.setText(infoMap.get("patient_age"));
				}
			}
			// Patient info is stored on every page because onItemClick reads patient_name from it.
			mPatientRecordList.setPatientInfo(res.getPatientInfo());
			mPatientRecordList.getList().addAll(res.getList());
			mAdapter.notifyDataSetChanged();
		} else {
			onErrorCompleted();
			mEmptyView.showError(res.msg);
		}
		// This runs on error too. Load-more stops once a response returns zero items.
		mPlv.setHasMoreData(res.getSize() != 0);
	}
	
	/**
	 * Joins each label_name with three trailing spaces, so ["a","b"] becomes "a   b   ". A null
	 * list leaves the current label text unchanged.
	 */
	private void updateLabelView(ArrayList<HashMap<String,String>> labelList){
		if(labelList!=null){
			StringBuffer sbBuffer = new  StringBuffer();
			for (int i = 0; i < labelList.size(); i++) {
				String label = labelList.get(i).get("label_name");
				sbBuffer.append(label);
				sbBuffer.append("   ");
			}
			txtLabel.setText(sbBuffer.toString());
		}
	}

	/*-****************************** 事件 *****************************-*/
	
	
	/**
	 *  点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		
		//获取点击后那条病历
		PatientRecordList.PatientRecord record = (PatientRecordList.PatientRecord) mPatientRecordList.getList().get(position);

		if(pageType == 1) {
			String consultid = record.getId();
			String patientName = (String) mPatientRecordList.getPatientInfo().get("patient_name");
			SkipActivity.go2ConsultChat(mActivity, consultid, patientName, true, false);
		}else if (pageType == 2) {
			Bundle bundle = new Bundle();
			bundle.putString("attention_id", record.getId());
			bundle.putString("patient_id", mPatientId);
			UIHelper.jumpTo(mActivity, AttentionDetailActivity.class, bundle);
		}else if (pageType== 3) {
		    Bundle bundle = new Bundle();
		    bundle.putString("thanks_id", record.getId());
		    UIHelper.jumpTo(mActivity, ThanksDetailActivity.class, bundle);
		} else {
			Bundle bundle = new Bundle();
			//flag的值说明这条病历是生成的什么（会诊，关注，感谢）
			if("0".equals(record.getFlag()) || "1".equals(record.getFlag())) {
				String consultid = record.getId();
				String patientName = (String) mPatientRecordList.getPatientInfo().get("patient_name");
				SkipActivity.go2ConsultChat(mActivity, consultid, patientName, true, false);
			}else if("2".equals(record.getFlag())) {
				bundle.putString("attention_id", record.getId());
				bundle.putString("patient_id", mPatientId);
				UIHelper.jumpTo(mActivity, AttentionDetailActivity.class, bundle);
			}else if("3".equals(record.getFlag())) {
				bundle.putString("thanks_id", record.getId());
				UIHelper.jumpTo(mActivity, ThanksDetailActivity.class, bundle);
			}
		}
	}
	
	/**
	 *  复诊患者
	 */
	private View.OnClickListener mReviewPatientTvOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			UmengEvents.onEvent(mAppContext, "visit_mypetient");
			// The name is read from mNameTv, so it is whatever the last refresh displayed.
			SkipActivity.go2VisitChat(mActivity, "", mPatientId, mNameTv.getText().toString());
		}
	};
	/*-****************************** 事件 *****************************-*/
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked; any request code with RESULT_OK rewrites the labels. A null
		// list clears the text. An empty list also ends as "", because the loop appends nothing.
		if(RESULT_OK==resultCode){
			List<String> labels = data.getStringArrayListExtra("labels");
			
			if(null==labels){
				txtLabel.setText("");
				return;
			}
			if(labels.size()==0){
				txtLabel.setText("");
			}
			
			StringBuffer sbBuffer = new  StringBuffer();
			for (int i = 0; i < labels.size(); i++) {
				String label = labels.get(i);
				sbBuffer.append(label);
				sbBuffer.append("   ");
			}
			txtLabel.setText(sbBuffer.toString());
		}
	}
	
	private View.OnClickListener mLabelIvOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("patient_id", mPatientId);
			// 3001 is the request code returned to onActivityResult.
			UIHelper.jumpToForResult(mActivity, SetLabelActivity.class, bundle, 3001);
			UmengEvents.onEvent(mAppContext, "mypatient_label");
		}
	};
	
}
