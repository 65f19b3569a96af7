/*
 * Lists patient search results as checkable rows for picking the recipients of a mass message. A
 * single load replaces the whole list, since pull-refresh and scroll-loading are off. Row taps and
 * the select-all row keep chooseMap (keyed by list position) in step with each Patient's checked
 * flag. Send joins the chosen ids and names with "|" into a MassPatientsInfo, forwards it with the
 * "massType" and "JsParameter.key" extras, and finishes. Searching with different text clears the
 * selection and reloads.
 */
package com.syvelor.doctor.ui.mypatient;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.MassPatientsInfo;
import com.syvelor.doctor.bean.Patient;
import com.syvelor.doctor.bean.PatientList;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseListActivity;
import com.syvelor.doctor.ui.base.BaseListAdapter;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.ui.view.ChooseSeachPatientView;
import com.syvelor.doctor.utils.InputMethodManagerUtils;
import com.syvelor.doctor.widget.CommonBigButton;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 选择患者
 */
@SuppressLint("UseSparseArrays")
public class SearchPatientResultActivity extends BaseListActivity {
	/*-****************************** 成员变量 *****************************-*/
	
	private PatientList mPatientList = new PatientList();
	
	// 按列表位置存放已选择的患者
	private HashMap<Integer, Patient> chooseMap = new HashMap<Integer, Patient>();
	/**
	 * Checked only while every row is chosen; onItemClick and the select-all listener keep it in
	 * sync.
	 */
	private CheckBox ckbChoose;
	private LinearLayout llytCkb;
	
	//请求的数据链接
	private String loadUrl = "";
	/**
	 * Chooses the endpoint and the date/type pair in initParam.
	 */
	private int pageType = 0; 
	private String date = "";
	private String type = "";
	private LinearLayout llytButtons;
	private CommonBigButton btnSend;
	
	/**
	 * Built by setPatients; an empty string means nothing has been appended yet.
	 */
	private String patientIds = "";
	private String patientNames = "";
	/*-****************************** 成员变量结束 *****************************-*/
	
	@Override
	protected void initData() {
		// initParam must run here so loadUrl is set before the first request asks onGetDataUrl.
		pageType = mBundle.getInt("patient.page.type.key", 0);
		searchKey = mBundle.getString("key");
		initParam();
	}

	@Override
	protected void initView() {
		super.initView();
		// With both disabled, the list only changes through the initial load and onSearch.
		mPlv.setScrollLoadEnabled(false);
		mPlv.setPullRefreshEnabled(false);
		mTopbar.config(R.string.title_patient_search_result);
		
		searchView.setText(searchKey);
		searchView.setVisibility(View.VISIBLE);
		// 设置搜索框提示语
		searchView.setHint(R.string.search_hint_name_label_disease);
		
		llytCkb = (LinearLayout) findViewById(R.id.llyt_ckb);
		llytCkb.setOnClickListener(allClickListener);
		
		ckbChoose = (CheckBox) findViewById(R.id.ckb_all);
		
		llytButtons = (LinearLayout) findViewById(R.id.llyt_buttons);
		btnSend = (CommonBigButton) findViewById(R.id.btn_send);
		btnSend.setOnClickListener(this);
		searchView.setText(searchKey);
	}

	@Override
	protected BaseListAdapter getBaseListAdapter() {
		return new BaseListAdapter(mListView, mActivity, mPatientList, ChooseSeachPatientView.class);
	}

	@Override
	protected void onGetRequestParms(RequestParams params) {
		// Only the month endpoint takes type and date; the other endpoints get no body parameters
		// here.
		if(URLs.URL_GET_MONTH_PATIENT.equals(loadUrl)) {
			params.addBodyParameter("type", type);
			params.addBodyParameter("date", date);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_search_patient_result;
	}

	/**
	 * Cases 1, 2, 4, 5, 7 and 8 share one endpoint and differ only in date/type.
	 */
	private void initParam() {
		// For example, pageType 5 selects the month endpoint with date "1" and type "1". An
		// unknown pageType leaves loadUrl as "".
		switch (pageType) {
		case 0:
			loadUrl = URLs.URL_GET_CONSULT_PATIENT_LIST;
			break;
		case 1:
			loadUrl = URLs.URL_GET_MONTH_PATIENT;
			date = "0";
			type = "0";
			break;
		case 2:
			loadUrl = URLs.URL_GET_MONTH_PATIENT;
			date = "1";
			type = "0";
			break;
		case 3:
			loadUrl = URLs.URL_GET_ATTENTION_PATIENT_LIST;
			break;
		case 4:
			loadUrl = URLs.URL_GET_MONTH_PATIENT;
			date = "0";
			type = "1";
			break;
		case 5:
			loadUrl = URLs.URL_GET_MONTH_PATIENT;
			date = "1";
			type = "1";
			break;
		case 6:
			loadUrl = URLs.URL_GET_THANKS;
			break;
		case 7:
			loadUrl = URLs.URL_GET_MONTH_PATIENT;
			date = "0";
			type = "2";
			break;
		case 8:
			loadUrl = URLs.URL_GET_MONTH_PATIENT;
			date = "1";
			type = "2";
			break;
		case 9:
			loadUrl = URLs.URL_GET_MY_PATIENT_LIST;
			break;
		default:
			break;
		}
	}
	
	@Override
	protected String onGetDataUrl() {
		return loadUrl;
	}

	@Override
	protected void onSuccessCallBack(String result, boolean isRefresh) throws AppException {
		// The list is replaced whether or not isRefresh is set. On an error response, the previous
		// rows stay.
		PatientList res = PatientList.parse(result);
		if(res.isOK()) {
			mPatientList.getList().clear();
			mPatientList.getList().addAll(res.getList());
			mAdapter.notifyDataSetChanged();
		}else {
			onErrorCompleted();
		}
		// With no rows, the send button and select-all row are hidden and the empty message is
		// shown.
		if(mPatientList.getSize() < 1) {
			llytButtons.setVisibility(View.GONE);
			llytCkb.setVisibility(View.GONE);
			onNothing(getString(R.string.null_patients), true);
		}else {
			llytButtons.setVisibility(View.VISIBLE);
			llytCkb.setVisibility(View.VISIBLE);
		}
	}
	
	/*-****************************** 事件 *****************************-*/
	private View.OnClickListener allClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The checkbox is flipped first and its new state decides the branch. With 3 rows,
			// checking refills chooseMap with keys 0, 1, 2; unchecking leaves it empty.
			ckbChoose.setChecked(!ckbChoose.isChecked());
			chooseMap.clear();
			if(ckbChoose.isChecked()) {
				for(int i=0;i<mPatientList.getList().size();i++){
					Patient item = (Patient) mPatientList.getList().get(i);
					item.setChecked(true);
					chooseMap.put(i, item);
				}
			}else {
				for(int i=0;i<mPatientList.getList().size();i++){
					Patient item = (Patient) mPatientList.getList().get(i);
					item.setChecked(false);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	};
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if(btnSend == v) {
			// Sending with nothing chosen only shows a toast.
			if(chooseMap.isEmpty()) {
				AppContext.showToast(R.string.null_choose_patients);
			}else {
				setPatients();
				MassPatientsInfo parameter = new MassPatientsInfo(); 
				parameter.setPatient_ids(patientIds);
				parameter.setPatient_names(patientNames);
				parameter.setType(mBundle.getString("massType"));
				// 群发复诊信息 或者 在线看诊
				SkipActivity.go2ReviewChatToMass(mActivity, parameter, mBundle.getSerializable("JsParameter.key"));
				finish();
			}
		}
	}
	
	/**
	 * Ids and names are appended in the same loop, so their orders match even though HashMap order
	 * is unspecified. For example, ids 12 and 34 give "12|34".
	 */
	private void setPatients() {
		for (Map.Entry<Integer, Patient> entry : chooseMap.entrySet()) {
			if("".equals(patientIds)) {
				patientIds = entry.getValue().getPatient_id();
			}else {
				patientIds = patientIds + "|" + entry.getValue().getPatient_id();
			}
			if("".equals(patientNames)) {
				patientNames = entry.getValue().getPatient_name();
			}else {
				patientNames = patientNames + "|" + entry.getValue().getPatient_name();
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		Patient item = (Patient) mPatientList.getList().get(position);
		// The toggled Patient is added to or removed from chooseMap under its position, so the map
		// matches the checked rows.
		item.setChecked(!item.isChecked());
		mAdapter.notifyDataSetChanged();
		if(item.isChecked()) {
			chooseMap.put(position, item);
		}else {
			chooseMap.remove(position);
		}
		
		// For example, checking 3 of 3 rows ticks select-all, and unchecking one clears it.
		if(chooseMap.size()==mPatientList.getList().size()){
			ckbChoose.setChecked(true);
		}else {
			ckbChoose.setChecked(false);
		}
	}
	
	/**
	 * 搜索框的搜索按钮    
	 */
	@Override
	public void onSearch() {
		if(searchView != null) {
			String inputKey = searchView.getText().toString();
			// Searching for the same text again does nothing. New text clears the selection, the
			// checkbox and the list before loadData(true) fetches fresh results.
			if(!searchKey.equals(inputKey)) {
				// 隐藏全选按钮
				llytCkb.setVisibility(View.GONE);
				
				//隐藏软键盘
				InputMethodManagerUtils.showOrHideSoftInput(this);
				searchKey = inputKey;
				chooseMap.clear();
				ckbChoose.setChecked(false);
				mPatientList.getList().clear();
				mAdapter.notifyDataSetChanged();
				loadData(true);
			}
		}
	}
}
