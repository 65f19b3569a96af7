/*
 * Shows a searchable, paged list of alumni doctors from URL_GET_ALUMNI_LIST; BaseListActivity
 * delivers each page to onSuccessCallBack. A refresh clears the list and puts the total count in
 * the title, while later pages are appended. Tapping a row opens DoctorInfoActivity for that
 * doctor, and both searching and cancelling a search clear the list and reload from the start with
 * searchKey updated.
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

/**
 * 校友圈页面
 * 
 */
public class AlumniCircleActivity extends BaseListActivity {
	private AlumniList mAlumniList = new AlumniList();
	
	@Override
	protected void initView() {
		super.initView();
		mTopbar.config("校友圈");
		searchView.setVisibility(View.VISIBLE);
		searchView.setHint(R.string.search_hint_name_cd_hospital);
	}


	@Override
	protected BaseListAdapter getBaseListAdapter() {
		return new BaseListAdapter(mListView, mActivity, mAlumniList, AlumniView.class);
	}
	
	@Override
	protected String onGetDataUrl() {
		return URLs.URL_GET_ALUMNI_LIST;
	}
	
    @Override
	protected void onSuccessCallBack(String result, boolean isRefresh)throws AppException {
		// If the response is not OK, onErrorCompleted runs, but the has-more flag below is still
		// updated from the page size; a page of size 0 stops further paging.
		AlumniList res = AlumniList.parse(result);
		if (res.isOK()) {
			if (isRefresh) {
				mAlumniList.getList().clear();
				mTopbar.config(Func.getTitleCount("校友圈", res.getAll_count()));
			}
            mAlumniList.getList().addAll(res.getList());
            mAdapter.notifyDataSetChanged();
        } else {
        	onErrorCompleted();
        }
        mPlv.setHasMoreData(res.getSize() != 0);//没有获取到长度则说明请求的没有数据了..
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		super.onItemClick(parent, view, position, id);
		Bundle bundle = new Bundle();
		bundle.putString("doctor_id", mAlumniList.getList().get(position).getDoctor_id());
		UIHelper.jumpTo(mActivity,DoctorInfoActivity.class, bundle);
		UmengEvents.onEvent(mActivity, "click_schoolmates_item");
	}
	
	@Override
	public void onSearch() {
		String inputKey = searchView.getText().toString();
		// Searching again with an unchanged key does nothing, so no duplicate request is sent.
		if (!searchKey.equals(inputKey)) {
			InputMethodManagerUtils.showOrHideSoftInput(this);
			searchKey = inputKey;
			mAlumniList.getList().clear();
			mAdapter.notifyDataSetChanged();
			loadData(true);
		}
	}
	
	@Override
	public void onCancel() {
		// Clearing the key and the shown rows before reloading keeps stale search results from
		// staying on screen.
		searchKey = "";
		mAlumniList.getList().clear();
		mAdapter.notifyDataSetChanged();
		loadData(true);
	}
	

}
