/*
 * Lists colleagues in the user's hospital that match a search, starting from the key passed in the
 * launching bundle. initView must run before any request, because it sets searchKey and
 * mHospitalId and onGetRequestParms reads mHospitalId. Responses are parsed into ColleagueList and
 * merged into the list shared with the adapter. Row taps open the doctor's profile, and cancel
 * closes the screen instead of clearing the search.
 */
package com.syvelor.doctor.ui.circle;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.ColleagueList;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.base.BaseListActivity;
import com.syvelor.doctor.ui.base.BaseListAdapter;
import com.syvelor.doctor.ui.view.ColleagueView;
import com.syvelor.doctor.utils.InputMethodManagerUtils;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.utils.UserUtil;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.http.RequestParams;

public class SearchColleagueResultActivity extends BaseListActivity {

	private ColleagueList mColleagueList = new ColleagueList();
	private String mHospitalId = "";

	protected void initView() {
		super.initView();
		// The launching bundle has to supply "key", because onSearch calls searchKey.equals and a
		// null key would fail there.
		searchKey = mBundle.getString("key");
		// The hospital id is read once when the view is set up, and every later request reuses it.
		mHospitalId = UserUtil.getHospitalId();
		mTopbar.config(R.string.title_colleague);
		searchView.setText(searchKey);
		searchView.setVisibility(View.VISIBLE);
		searchView.setHint(R.string.search_hint_name);
	}

	@Override
	protected void onGetRequestParms(RequestParams params) {
		super.onGetRequestParms(params);
		// The base parameters are added first, then hospital_id is added to scope the colleague
		// query to the user's hospital.
		params.addBodyParameter("hospital_id", mHospitalId);
	}

	@Override
	protected BaseListAdapter getBaseListAdapter() {
		return new BaseListAdapter(mListView, mActivity, mColleagueList,
				ColleagueView.class);
	}

	@Override
	protected String onGetDataUrl() {
		return URLs.URL_GET_COLLEAGUE_LIST;
	}

	@Override
	protected void onSuccessCallBack(String result, boolean isRefresh)
			throws AppException {
		ColleagueList res = ColleagueList.parse(result);
		if (res.isOK()) {
			if (isRefresh) {
				mColleagueList.getList().clear();
			}
			mColleagueList.getList().addAll(res.getList());
			mAdapter.notifyDataSetChanged();
		} else {
			onErrorCompleted();
		}
		// When a refresh fails, the list is not cleared, so earlier results stay visible and the
		// empty state does not appear.
		if (mColleagueList.getSize() == 0) {
			onNothing("无搜索结果", true);
		} else {
			onSomething();
		}
		// Load-more stays enabled only while the last page returned rows.
		mPlv.setHasMoreData(res.getSize() == 0 ? false : true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		Bundle bundle = new Bundle();
		bundle.putString("doctor_id", mColleagueList.getList().get(position).getDoctor_id());
		UIHelper.jumpTo(mActivity, DoctorInfoActivity.class, bundle);
		UmengEvents.onEvent(mActivity, "click_colleages_item");
	}

	@Override
	public void onSearch() {
		String inputKey = searchView.getText().toString();
		if (!searchKey.equals(inputKey)) {
			// 点击搜索键隐藏键盘
			InputMethodManagerUtils.showOrHideSoftInput(this);
			searchKey = inputKey;
			mColleagueList.getList().clear();
			mAdapter.notifyDataSetChanged();
			loadData(true);
		}
	}

	@Override
	public void onCancel() {
		// Cancel closes the screen instead of reloading, because the screen has no content without
		// a search key.
		finish();
	}
}
