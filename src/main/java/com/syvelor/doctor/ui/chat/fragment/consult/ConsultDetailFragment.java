/*
 * Loads one consultation's details for a doctor and shows them. Once the activity exists it binds
 * every view, then posts the ask id and consult type from the host activity's intent extras to the
 * consult-detail URL. A successful, OK response is stored, after which the patient header, the
 * optional text rows, the drugs, the symptom groups, the image strips and the label line are
 * filled in. Each optional section is made visible only when its data is non-empty. Tapping the
 * label row opens SetLabelActivity with request code 3001, and the labels it returns replace the
 * label text.
 */
package com.syvelor.doctor.ui.chat.fragment.consult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.ConsultDetail;
import com.syvelor.doctor.bean.ConsultDetail.ConsultDiseaseSymptom;
import com.syvelor.doctor.bean.ConsultDetail.ConsultDiseaseSymtomDesc;
import com.syvelor.doctor.bean.ConsultDetail.ConsultDrug;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.base.BaseFragment;
import com.syvelor.doctor.ui.common.activity.SetLabelActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.ImageLoaderOptions;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.widget.CNImageView;
import com.syvelor.doctor.widget.CommonInfoItem;
import com.syvelor.doctor.widget.FlowLayout;
import com.syvelor.doctor.widget.HorizontalImagesLayout;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConsultDetailFragment extends BaseFragment {

	/**
	 * Starts as an empty ConsultDetail and is replaced as a whole only when a response parses and
	 * reports OK; a failed or non-OK load keeps the previous value.
	 */
	private ConsultDetail mConsultDetail = new ConsultDetail();

	private CNImageView mAvatarIv;
	private TextView mNameTv;
	private TextView mSexTv;
	private TextView mAgeTv;
	
	/**
	 * Clickable row that opens the label editor; txtLabel inside it shows the current labels.
	 */
	private LinearLayout llytLabel;

	/**
	 * Each optional section pairs an outer layout, whose visibility is switched, with an inner
	 * widget that holds the content.
	 */
	private View mDiseaseLayout;
	private CommonInfoItem mDiseaseCii;

	private View mOtherDiseaseLayout;
	private CommonInfoItem mOtherDiseaseCii;

	private View mTreatTimeLayout;
	private CommonInfoItem mTreatTimeCii;

	private LinearLayout mDrugsLayout;
	private View mMainDrugsLayout;

	private View mSymptomFatherLayout;
	private LinearLayout mSymptomLayout;

	private View mSupplementLayout;
	private CommonInfoItem mSupplementCii;

	private View mCaseImageLayout;
	private HorizontalImagesLayout mCaseImageHil;

	private View mOtherImagesLayout;
	private HorizontalImagesLayout mOtherImagesHil;
	/**
	 * Written by both updateLabelView and onActivityResult, always as the label names each
	 * followed by three spaces.
	 */
	private TextView txtLabel;
	
	/**
	 * Set only from a successful response, so a tap on the label row before loading finishes
	 * passes null as patient_id.
	 */
	private String mPatientId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_consult_detail, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initView must run before loadData, because the response callbacks write into the views
		// it looks up.
		initView();
		loadData();
	}

	/**
	 * Every lookup goes through getView(), so this works only after onCreateView has returned the
	 * inflated layout.
	 */
	private void initView() {
		mAvatarIv = (CNImageView) getView().findViewById(R.id.avatar);
		mNameTv = (TextView) getView().findViewById(R.id.name);
		mSexTv = (TextView) getView().findViewById(R.id.sex);
		mAgeTv = (TextView) getView().findViewById(R.id.age);

		mDiseaseCii = (CommonInfoItem) getView().findViewById(R.id.disease);
		mOtherDiseaseCii = (CommonInfoItem) getView().findViewById(
				R.id.other_disease);
		mTreatTimeCii = (CommonInfoItem) getView().findViewById(R.id.treat_time);
		mDrugsLayout = (LinearLayout) getView().findViewById(R.id.drugs);
		mSymptomLayout = (LinearLayout) getView().findViewById(R.id.symptom);
		mSupplementCii = (CommonInfoItem) getView()
				.findViewById(R.id.supplement);
		mCaseImageHil = (HorizontalImagesLayout) getView().findViewById(
				R.id.case_image);
		mOtherImagesHil = (HorizontalImagesLayout) getView().findViewById(
				R.id.other_images);

		mDiseaseLayout = getView().findViewById(R.id.disease_layout);
		mOtherDiseaseLayout = getView()
				.findViewById(R.id.other_disease_layout);
		mTreatTimeLayout = getView().findViewById(R.id.treat_time_layout);
		mMainDrugsLayout = getView().findViewById(R.id.main_drugs_layout);
		mSymptomFatherLayout = getView().findViewById(R.id.symptom_layout);
		mSupplementLayout = getView().findViewById(R.id.supplement_layout);
		mCaseImageLayout = getView().findViewById(R.id.case_image_layout);
		mOtherImagesLayout = getView().findViewById(R.id.other_images_layout);

		// Configures the rows for display only, with no icon or arrow; each config call returns
		// the item, so the calls chain.
		mDiseaseCii.configLabel("就诊疾病").configIsDisplayIcon(false)
				.configIsDisplayArrow(false);
		mOtherDiseaseCii.configLabel("其他疾病").configIsDisplayIcon(false)
				.configIsDisplayArrow(false);
		mTreatTimeCii.configLabel("就诊时间").configIsDisplayIcon(false)
				.configIsDisplayArrow(false);
		mSupplementCii.configLabel("病情补充").configIsDisplayIcon(false)
				.configIsDisplayArrow(false);
		
		txtLabel=(TextView)getView().findViewById(R.id.txt_label);
		llytLabel=(LinearLayout)getView().findViewById(R.id.llyt_label);
		// The listener field is initialised when the fragment is constructed, so it already exists
		// at this point.
		llytLabel.setOnClickListener(mLabelTvOnClickListener);
	}

	private void loadData() {
		RequestParams params = mAppContext.getCRequestParams();
		// Requires the host activity's intent to carry extras with "id" and "consult_type"; both
		// are sent as POST body parameters.
		params.addBodyParameter("ask_id", getActivity().getIntent().getExtras()
				.getString("id"));
		params.addBodyParameter("consult_type", getActivity().getIntent()
				.getExtras().getString("consult_type"));
		mAppContext.httpUtils.send(HttpRequest.HttpMethod.POST,
				URLs.URL_GET_CONSULT_DETAIL, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						// The loading dialog opened here is closed in both onSuccess and
						// onFailure.
						showLoadingDialog();
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						hideLoadingDialog();

						// parse_2 can throw AppException, which is shown as a toast. A non-OK
						// result toasts the server's msg and leaves the fields unchanged.
						try {
							ConsultDetail res = ConsultDetail
									.parse_2(responseInfo.result);
							if (res.isOK()) {
								mPatientId=res.getPatient_id();
								mConsultDetail = res;
								// updateView runs before the labels are written, and it reads
								// mConsultDetail, which must already hold the new result.
								updateView();
								updateLabelView(res.getLabelList());
							} else {
								AppContext.showToast(res.msg);
							}
						} catch (AppException e) {
							e.makeToast(mActivity);
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						hideLoadingDialog();

						// Transport errors are wrapped as a network AppException so they appear
						// the same way as parse errors.
						AppException.network(error).makeToast(mActivity);
					}
				});
	}

	private void updateView() {
		// The image loader options are chosen from the sex name, and the photo is loaded with
		// them.
		mAvatarIv.loadImage(mConsultDetail.getPhoto(), ImageLoaderOptions
				.getAvatarOptions(mConsultDetail.getSex_name()));
		mNameTv.setText(mConsultDetail.getPatient_name());
		mSexTv.setText(mConsultDetail.getSex_name());
		// The age field shows the birthday string exactly as received; no age is computed.
		mAgeTv.setText(mConsultDetail.getBirthday());

		// Sections are only ever switched to visible, never hidden again.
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

		// Both helpers append child views without clearing the old ones, and they read their lists
		// directly from mConsultDetail.
		initDrugView();
		initSymptomView();

		if (Func.isNotEmpty(mConsultDetail.getCase_pic())) {
			// The picture fields hold several entries joined by "|", which is escaped because
			// split takes a regex. For example, "a.jpg|b.jpg" gives two images.
			mCaseImageHil.config("病历图片", mConsultDetail.getCase_pic().split(
					"\\|"));
			mCaseImageLayout.setVisibility(View.VISIBLE);
		}
		if (Func.isNotEmpty(mConsultDetail.getPic())) {
			mOtherImagesHil.config("其他图片", mConsultDetail.getPic().split("\\|"));
			mOtherImagesLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void updateLabelView(ArrayList<HashMap<String,String>> labelList){
		// A null list leaves the label text as it was.
		if(labelList==null)return;
		StringBuffer sbBuffer=new StringBuffer();
		String label=null;
		// Two labels A and B give "A   B   ". A map without "label_name" appends the text "null",
		// since StringBuffer appends a null String that way.
		for(int i=0;i<labelList.size();i++){
			label=labelList.get(i).get("label_name");
			sbBuffer.append(label);
			sbBuffer.append("   ");
		}
		txtLabel.setText(sbBuffer.toString());
	}

	/**
	 * Builds one vertical block per symptom group: a title with the group's disease name, then a
	 * flow of read-only checkboxes for its descriptions.
	 */
	private void initSymptomView() {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		ArrayList<ConsultDiseaseSymptom> symptoms = mConsultDetail
				.getDisease_symptom();

		for (int i = 0; i < symptoms.size(); i++) {
			ConsultDiseaseSymptom symptom = symptoms.get(i);
			boolean isCreateUi = false;

			// A group is drawn only if at least one description has is_select "1"; groups with no
			// selection are skipped entirely.
			for (int x = 0; x < symptom.getDesc().size(); x++) {
				if ("1"
						.equals(((ConsultDiseaseSymtomDesc) symptom.getDesc().get(x)).getIs_select())) {
					isCreateUi = true;
					break;
				}
			}
			
			if (isCreateUi) {
				LinearLayout ll = new LinearLayout(mActivity);
				ll.setOrientation(LinearLayout.VERTICAL);
				
				TextView name = new TextView(mActivity);
				name.setTextColor(getResources().getColorStateList(
						R.color.common_gray));
				name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				name.setText(symptom.getDisease_name());
				name.setPadding(0, Func.Dp2Px(mActivity, 5), 0, Func.Dp2Px(mActivity, 5));
				
				FlowLayout flowLayout = new FlowLayout(mActivity);
				flowLayout.setGravity(Gravity.LEFT);
				flowLayout.setHorizontalSpacing(Func.Dp2Px(mActivity, 15));
				flowLayout.setPadding(0, Func.Dp2Px(mActivity, 5), 0, Func.Dp2Px(mActivity, 5));
				
				for (int j = 0; j < symptom.getDesc().size(); j++) {
					ConsultDiseaseSymtomDesc desc = (ConsultDiseaseSymtomDesc) symptom.getDesc().get(j);
					
					CheckBox checkbox = new CheckBox(mActivity);
					checkbox.setTextColor(getResources().getColorStateList(R.color.common_gray));
					checkbox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					checkbox.setButtonDrawable(R.drawable.cn_consult_detail_check);
					checkbox.setPadding(Func.Dp2Px(mActivity, 15), 0, Func.Dp2Px(mActivity, 3), 0);
					checkbox.setBackgroundResource(R.color.white);
					checkbox.setText(desc.getName());
					// Disabled so the doctor sees the patient's answers but cannot change them.
					checkbox.setEnabled(false);

					// Only the exact string "1" counts as selected; any other value, null
					// included, leaves the box unchecked.
					if ("1".equals(desc.getIs_select())) {
						checkbox.setChecked(true);
					} else {
						checkbox.setChecked(false);
					}

					flowLayout.addView(checkbox);
				}

				// The title uses the FILL_PARENT params built above, while the flow layout gets
				// LinearLayout's default params.
				ll.addView(name, params);
				ll.addView(flowLayout);
				
				mSymptomLayout.addView(ll);
			}

			// The symptom section appears once at least one group block has been added.
			int count = mSymptomLayout.getChildCount();

			if (count > 0) {
				mSymptomFatherLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initDrugView() {
		ArrayList<ConsultDrug> drugs = mConsultDetail.getDrugs();
		// An empty drug list keeps the drug section hidden, and the loop below then adds nothing.
		if (drugs.size() > 0) {
			mMainDrugsLayout.setVisibility(View.VISIBLE);
		}

		for (int i = 0; i < drugs.size(); i++) {
			ConsultDrug drug = drugs.get(i);

			TextView nameTv = new TextView(mActivity);
			nameTv.setGravity(Gravity.RIGHT);
			nameTv.setTextColor(getResources().getColorStateList(
					R.color.common_gray));
			nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			
			// With a common name the text reads "drug_name(com_name)", for example "X(Y)";
			// otherwise it shows only drug_name.
			if (Func.isNotEmpty(drug.getDrug_com_name())) {
				nameTv.setText(drug.getDrug_name() + "("
						+ drug.getDrug_com_name() + ")");
			} else {
				nameTv.setText(drug.getDrug_name());
			}

			TextView companyTv = new TextView(mActivity);
			companyTv.setGravity(Gravity.RIGHT);
			companyTv.setTextColor(getResources().getColorStateList(
					R.color.common_gray_light));
			companyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			companyTv.setText(drug.getFactory_name());
			// This bottom padding is 5 raw pixels, not converted from dp as the other spacing in
			// this file is.
			companyTv.setPadding(0, 0, 0, 5);

			// Each drug adds two rows, the name and then the factory, in list order.
			mDrugsLayout.addView(nameTv);
			mDrugsLayout.addView(companyTv);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only an OK result for request code 3001, the code used when the label screen is
		// launched below.
		if (!(resultCode==Activity.RESULT_OK&&3001==requestCode)) return;
		// Reads from data without a null check, so an OK result must carry an intent.
		List<String> labels=data.getStringArrayListExtra("labels");
		// A missing list clears the label text.
		if(labels==null) {
			txtLabel.setText("");
			return;
		}
		if(labels.size()==0)txtLabel.setText("");
		StringBuffer sbBuffer=new StringBuffer();
		String label=null;
		// Uses the same three-space join as updateLabelView, so labels look the same whether they
		// came from the server or from the editor.
		for(int i=0;i<labels.size();i++){
			label=labels.get(i);
			sbBuffer.append(label);
			sbBuffer.append("   ");
		}
		txtLabel.setText(sbBuffer.toString());
	}
	
	private View.OnClickListener mLabelTvOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// The patient id lets SetLabelActivity know which patient's labels to edit; it is null
			// until the first successful load.
			bundle.putString("patient_id", mPatientId);
			UIHelper.jumpToForResult(mActivity, SetLabelActivity.class,
					bundle, 3001);
			
			// Records the "mypatient_label" event through UmengEvents after the label screen has
			// been launched.
			UmengEvents.onEvent(mAppContext, "mypatient_label");			
		}
	};
}
