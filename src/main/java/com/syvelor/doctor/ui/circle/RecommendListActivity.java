/*
 * Shows a paged, searchable list of recommended doctors loaded from the recommend-list endpoint.
 * The base list activity builds the adapter over mAlumniList, requests the URL from onGetDataUrl,
 * and passes each response to onSuccessCallBack, which either replaces or appends rows. Search and
 * cancel empty the shared list and call loadData with refresh set. Tapping a row opens that
 * doctor's profile.
 */
package com.syvelor.doctor.ui.circle;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.AlumniList;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.base.BaseListActivity;
import com.syvelor.doctor.ui.base.BaseListAdapter;
import com.syvelor.doctor.ui.view.AlumniView;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.InputMethodManagerUtils;
import com.syvelor.doctor.utils.UIHelper;
import com.solrazo.app.doctor.R;

public class RecommendListActivity extends BaseListActivity {

	/**
	 * One list instance is shared with the adapter built in getBaseListAdapter, so it is cleared
	 * and filled in place and never reassigned; a new object would leave the adapter showing stale
	 * rows.
	 */
	private AlumniList mAlumniList = new AlumniList();

	protected void initView() {
		super.initView();
		mTopbar.config(R.string.title_recommend);
		searchView.setVisibility(View.VISIBLE);
		searchView.setHint(R.string.search_hint_name_cd_hospital);
	}
	
	@Override
	protected BaseListAdapter getBaseListAdapter() {
		return new BaseListAdapter(mListView, mActivity, mAlumniList, AlumniView.class);
	}

	@Override
	protected String onGetDataUrl() {
		return URLs.URL_GET_RECOMMEND_LIST;
	}

	@Override
	protected void onSuccessCallBack(String result, boolean isRefresh)
			throws AppException {
		AlumniList res = AlumniList.parse(result);
		if (res.isOK()) {
			if (isRefresh) {
				mAlumniList.getList().clear();
				// The title count comes from all_count and is updated only on a refresh, so
				// load-more pages leave the total unchanged.
				mTopbar.config(Func.getTitleCount(getString(R.string.title_recommend), res.getAll_count()));
			}
			mAlumniList.getList().addAll(res.getList());
			mAdapter.notifyDataSetChanged();
		} else {
			onErrorCompleted();
		}
		// More pages are assumed whenever the last response held any rows. An empty page stops
		// load-more, even when earlier pages filled the list.
		mPlv.setHasMoreData(res.getSize() != 0 ? true : false);
		// The empty state is judged on the accumulated list, not the last page. An empty later
		// page keeps the rows already shown.
		if (mAlumniList.getSize() == 0) {
			onNothing("没有已推荐的数据",true);
		} else {
			onSomething();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		Bundle bundle = new Bundle();
		// The position indexes mAlumniList directly, so list positions must line up with list
		// entries.
		bundle.putString("doctor_id", mAlumniList.getList().get(position).getDoctor_id());
		UIHelper.jumpTo(mActivity, DoctorInfoActivity.class, bundle);
		UmengEvents.onEvent(mActivity, "click_recommended_doctors_item");
	}

	@Override
	public void onSearch() {
		String inputKey = searchView.getText().toString();
		// Submitting the same text again does nothing. Only a changed key hides the keyboard,
		// clears the rows and reloads.
		if (!searchKey.equals(inputKey)) {
			// 点击搜索键隐藏键盘
			InputMethodManagerUtils.showOrHideSoftInput(this);
			searchKey = inputKey;
			mAlumniList.getList().clear();
			mAdapter.notifyDataSetChanged();
			loadData(true);
		}
	}

	@Override
	public void onCancel() {
		// Clearing the key brings back the unfiltered recommend list.
		searchKey = "";
		mAlumniList.getList().clear();
		mAdapter.notifyDataSetChanged();
		loadData(true);
	}
}
