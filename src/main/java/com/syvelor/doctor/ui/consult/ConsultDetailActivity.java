/*
 * Shows one consultation's patient info, disease, treatment time, supplement text, drugs, symptom
 * checkboxes, case and other images, and patient labels. onCreate binds the views, then loadData
 * POSTs the bundle's "id" and "consult_type". On an OK response it stores the detail and patient
 * id and fills the sections. Each section is turned VISIBLE only when it has data. Tapping the
 * label row opens SetLabelActivity with the patient id (request code 3001). A RESULT_OK reply
 * replaces the label text with the returned "labels" list.
 */
package com.syvelor.doctor.ui.consult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.ConsultDetail;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.common.activity.SetLabelActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.ImageLoaderOptions;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.widget.CNImageView;
import com.syvelor.doctor.widget.CommonInfoItem;
import com.syvelor.doctor.widget.FlowLayout;
import com.syvelor.doctor.widget.HorizontalImagesLayout;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConsultDetailActivity extends BaseActivity {

	private TopBarView mTopbar;
	private CNImageView mAvatarIv;
	private TextView mNameTv;
	private TextView mSexTv;
	private TextView mAgeTv;
	private CommonInfoItem mDiseaseCii;
	private CommonInfoItem mOtherDiseaseCii;
	private CommonInfoItem mTreatTimeCii;
	private LinearLayout mSymptomLayout;
	private CommonInfoItem mSupplementCii;
	private HorizontalImagesLayout mCaseImageHil;
	private HorizontalImagesLayout mOtherImagesHil;
	private LinearLayout mDrugsLayout;

	private View mDiseaseLayout;
	private View mOtherDiseaseLayout;
	private View mTreatTimeLayout;
	private View mMainDrugsLayout;
	private View mSymptomFatherLayout;
	private View mSupplementLayout;
	private View mCaseImageLayout;
	private View mOtherImagesLayout;
	
	/**
	 * Starts as an empty object so the field is never null before the response arrives. It is
	 * replaced wholesale on an OK response.
	 */
	private ConsultDetail mConsultDetail = new ConsultDetail();
	/**
	 * Set only when loadData succeeds. A label tap before that sends a null patient_id.
	 */
	private String mPatientId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consult_detail);

		// initView must run first because loadData's callbacks write into the views it binds.
		initView();
		loadData();
	}

	private void initView() {
		mTopbar = (TopBarView) findViewById(R.id.topbar);
		mAvatarIv = (CNImageView) findViewById(R.id.avatar);
		mNameTv = (TextView) findViewById(R.id.name);
		mSexTv = (TextView) findViewById(R.id.sex);
		mAgeTv = (TextView) findViewById(R.id.age);
		mDiseaseCii = (CommonInfoItem) findViewById(R.id.disease);
		mOtherDiseaseCii = (CommonInfoItem) findViewById(R.id.other_disease);
		mTreatTimeCii = (CommonInfoItem) findViewById(R.id.treat_time);
		mDrugsLayout = (LinearLayout) findViewById(R.id.drugs);
		mSymptomLayout = (LinearLayout) findViewById(R.id.symptom);
		mSupplementCii = (CommonInfoItem) findViewById(R.id.supplement);
		mCaseImageHil = (HorizontalImagesLayout) findViewById(R.id.case_image);
		mOtherImagesHil = (HorizontalImagesLayout) findViewById(R.id.other_images);

		mDiseaseLayout = findViewById(R.id.disease_layout);
		mOtherDiseaseLayout = findViewById(R.id.other_disease_layout);
		mTreatTimeLayout = findViewById(R.id.treat_time_layout);
		mMainDrugsLayout = findViewById(R.id.main_drugs_layout);
		mSymptomFatherLayout = findViewById(R.id.symptom_layout);
		mSupplementLayout = findViewById(R.id.supplement_layout);
		mCaseImageLayout = findViewById(R.id.case_image_layout);
		mOtherImagesLayout = findViewById(R.id.other_images_layout);
		
		mTopbar.config("咨询详情");
		mDiseaseCii.configLabel("就诊疾病").configIsDisplayIcon(false).configIsDisplayArrow(false);
		mOtherDiseaseCii.configLabel("其他疾病").configIsDisplayIcon(false)
				.configIsDisplayArrow(false);
		mTreatTimeCii.configLabel("就诊时间").configIsDisplayIcon(false).configIsDisplayArrow(false);
		mSupplementCii.configLabel("病情补充").configIsDisplayIcon(false)
				.configIsDisplayArrow(false);

		  // Bound here and not with the other views, but before loadData, so updateLabelView and
		  // onActivityResult can use txtLabel.
		  txtLabel = (TextView) findViewById(R.id.txt_label);
	       llytLabel = (LinearLayout) findViewById(R.id.llyt_label);
	       llytLabel.setOnClickListener(mLabelTvOnClickListener);
	}
	private TextView txtLabel;
	  private LinearLayout llytLabel;
	  private View.OnClickListener  mLabelTvOnClickListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("patient_id", mPatientId);
				// The result comes back through onActivityResult, which does not check this 3001
				// code, so any RESULT_OK result carrying a "labels" extra rewrites the label text.
				UIHelper.jumpToForResult(mActivity, SetLabelActivity.class, bundle, 3001);
				 
				UmengEvents.onEvent(mAppContext, "mypatient_label");
								
			}
			
		};

	private void loadData() {
		RequestParams params = mAppContext.getCRequestParams();
		params.addBodyParameter("ask_id", mBundle.getString("id"));
		params.addBodyParameter("consult_type", mBundle.getString("consult_type"));
		mAppContext.httpUtils.send(HttpMethod.POST,
				URLs.URL_GET_CONSULT_DETAIL, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						hideLoadingDialog();
						try {
							// Parsing errors surface as AppException and are shown as a toast. A
							// response that is not OK shows the server's msg instead, and the
							// screen stays in its initial state.
							ConsultDetail res = ConsultDetail.parse_2(info.result);
							if (res.isOK()) {
								// Patient id and detail are stored before updateView because
								// updateView and the label tap both read these fields.
								mPatientId = res.getPatient_id();
								mConsultDetail = res;
								updateView();
								
								ArrayList<HashMap<String, String>> labels = res.getLabelList();
								updateLabelView(labels);
							} else {
								AppContext.showToast(res.msg);
							}
						} catch (AppException e) {
							e.makeToast(mActivity);
						}
					}

					@Override
					public void onFailure(HttpException e, String arg1) {
						hideLoadingDialog();
						AppException.network(e).makeToast(mActivity);
					}
				});
	}

	/**
	 * Adds child views, so it relies on being called once per load. The text sections are only
	 * ever switched to VISIBLE here, so an empty field leaves its section as the layout declared
	 * it.
	 */
	private void updateView() {
		mAvatarIv.loadImage(mConsultDetail.getPhoto(),
				ImageLoaderOptions.getAvatarOptions(mConsultDetail.getSex_name()));
		mNameTv.setText(mConsultDetail.getPatient_name());
		mSexTv.setText(mConsultDetail.getSex_name());
		mAgeTv.setText(mConsultDetail.getBirthday());

		if (Func.isNotEmpty(mConsultDetail.getDisease_name())) {
			mDiseaseCii.configContent(mConsultDetail.getDisease_name());
			mDiseaseLayout.setVisibility(View.VISIBLE);
		}
		if (Func.isNotEmpty(mConsultDetail.getOther_disease())) {
			mOtherDiseaseCii.configContent(mConsultDetail.getOther_disease());
			mOtherDiseaseLayout.setVisibility(View.VISIBLE);
		}
		if (Func.isNotEmpty(mConsultDetail.getTreate_time())) {
			mTreatTimeCii.configContent(mConsultDetail.getTreate_time());
			mTreatTimeLayout.setVisibility(View.VISIBLE);
		}
		if (Func.isNotEmpty(mConsultDetail.getContent())) {
			mSupplementCii.configContent(mConsultDetail.getContent());
			mSupplementLayout.setVisibility(View.VISIBLE);
		}
		initDrugView();
		initSymptomView();
		if (Func.isNotEmpty(mConsultDetail.getCase_pic())) {
			// The picture fields hold several URLs joined by '|'. The regex escape is needed
			// because a bare "|" would split between every character. For example "a.jpg|b.jpg"
			// gives two images.
			mCaseImageHil.config("病历图片", mConsultDetail.getCase_pic().split("\\|"));
			mCaseImageLayout.setVisibility(View.VISIBLE);
		}
		if (Func.isNotEmpty(mConsultDetail.getPic())) {
			mOtherImagesHil.config("其他图片", mConsultDetail.getPic().split("\\|"));
			mOtherImagesLayout.setVisibility(View.VISIBLE);
		}
	}
	 
	   /**
	    * Null labels leave the text untouched. Each "label_name" is followed by three spaces, so
	    * names "A" and "B" give "A   B   ".
	    */
	   private void  updateLabelView( ArrayList<HashMap<String, String>> labels){
		   if(labels != null){
	    		StringBuffer sbBuffer = new StringBuffer();
				for (int i = 0; i < labels.size(); i++) {
					 String  label = labels.get(i).get("label_name");
					sbBuffer.append(label); 
					sbBuffer.append("   "); 
				  
				}
				txtLabel.setText(sbBuffer.toString());
	    	}
	    }

	/**
	 * Each symptom group becomes a gray title above a FlowLayout of disabled checkboxes. A group
	 * is added only if at least one of its options has is_select "1", and then all its options are
	 * shown, checked only where is_select is "1". The parent section is made visible once any
	 * group has been added.
	 */
	private void initSymptomView() {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ArrayList<ConsultDetail.ConsultDiseaseSymptom> symptoms = mConsultDetail
				.getDisease_symptom();
		for (int i = 0; i < symptoms.size(); i++) {
			ConsultDetail.ConsultDiseaseSymptom symptom = symptoms.get(i);
			// First pass only looks for a selected option; the break stops at the first "1" found.
			boolean isCreateUi = false;// 至少需要有一个选中才生成UI
			for (int x = 0; x < symptom.getDesc().size(); x++) {
				ConsultDetail.ConsultDiseaseSymtomDesc desc = (ConsultDetail.ConsultDiseaseSymtomDesc) symptom.getDesc().get(x);
				if ("1".equals(desc.getIs_select())) {
					isCreateUi = true;
					break;
				}
			}
			if(isCreateUi) {
				LinearLayout ll = new LinearLayout(this);
				ll.setOrientation(LinearLayout.VERTICAL);
				TextView name = new TextView(this);
				name.setTextColor(getResources().getColorStateList(R.color.common_gray));
				name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				name.setText(symptom.getDisease_name());
				name.setPadding(0, Func.Dp2Px(this, 5), 0, Func.Dp2Px(this, 5));
				FlowLayout flowLayout = new FlowLayout(this);
				flowLayout.setGravity(Gravity.LEFT);
				flowLayout.setHorizontalSpacing(Func.Dp2Px(this, 15));
				flowLayout.setPadding(0, Func.Dp2Px(this, 5), 0, Func.Dp2Px(this, 5));
				for (int j = 0; j < symptom.getDesc().size(); j++) {
					ConsultDetail.ConsultDiseaseSymtomDesc desc = (ConsultDetail.ConsultDiseaseSymtomDesc) symptom.getDesc().get(j);
					CheckBox checkbox = new CheckBox(this);
					checkbox.setTextColor(getResources().getColorStateList(R.color.common_gray));
					checkbox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					checkbox.setButtonDrawable(R.drawable.cn_consult_detail_check);
					checkbox.setPadding(Func.Dp2Px(this, 15), 0,
							Func.Dp2Px(this, 3), 0);
					checkbox.setBackgroundResource(R.color.white);
					checkbox.setText(desc.getName());
					// Disabled so the checkboxes only display the patient's answers and cannot be
					// toggled.
					checkbox.setEnabled(false);
					if ("1".equals(desc.getIs_select())) {
						checkbox.setChecked(true);
					} else {
						checkbox.setChecked(false);
					}
					flowLayout.addView(checkbox);
				}
				ll.addView(name, params);
				ll.addView(flowLayout);
				mSymptomLayout.addView(ll);
			}
			// Checked after every group, so the section appears as soon as the first group is
			// added.
			int count = mSymptomLayout.getChildCount();
			if (count > 0) {
				mSymptomFatherLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Each drug adds two right-aligned rows, name then factory. The section is made visible when
	 * the list has at least one entry.
	 */
	private void initDrugView() {
		ArrayList<ConsultDetail.ConsultDrug> drugs = mConsultDetail.getDrugs();
		if (drugs.size() > 0) {
			mMainDrugsLayout.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < drugs.size(); i++) {
			ConsultDetail.ConsultDrug drug = drugs.get(i);
			TextView nameTv = new TextView(this);
			nameTv.setGravity(Gravity.RIGHT);
			nameTv.setTextColor(getResources().getColorStateList(R.color.common_gray));
			nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			// With a common name the row reads name(common name), for example "X(Y)"; without one
			// only the drug name is shown.
			if (Func.isNotEmpty(drug.getDrug_com_name())) {
				nameTv.setText(drug.getDrug_name() + "(" + drug.getDrug_com_name() + ")");
			} else {
				nameTv.setText(drug.getDrug_name());
			}
			TextView companyTv = new TextView(this);
			companyTv.setGravity(Gravity.RIGHT);
			companyTv.setTextColor(getResources().getColorStateList(R.color.common_gray_light));
			companyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			companyTv.setText(drug.getFactory_name());
			// setPadding takes pixels, so this bottom gap is 5 px. It is not converted through
			// Dp2Px like the paddings in initSymptomView.
			companyTv.setPadding(0, 0, 0, 5);

			mDrugsLayout.addView(nameTv);
			mDrugsLayout.addView(companyTv);
		}
	}
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results, such as cancel, leave the current label text in place.
		if(resultCode == Activity.RESULT_OK){
		    	List<String> labels = data.getStringArrayListExtra("labels");
		    	
		    	// A reply without a "labels" extra clears the label text and stops.
		    	if(labels == null){
		    		 txtLabel.setText("");
		    		 return;
		    	}
		    	
		    	if(labels.size() == 0){
		    		 txtLabel.setText("");
		    	}
		    	
		    	// Labels are joined with three trailing spaces each, the same as updateLabelView.
		    	// An empty list yields "", which matches the clear just above.
		    	StringBuffer sbBuffer = new StringBuffer();
				for (int i = 0; i < labels.size(); i++) {
					String  label = labels.get(i);
					sbBuffer.append(label); 
					sbBuffer.append("   "); 
				}
				txtLabel.setText(sbBuffer.toString());
		    }
	}

}
