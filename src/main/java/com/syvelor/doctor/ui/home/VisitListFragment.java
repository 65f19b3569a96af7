/*
 * A paged, searchable list of the doctor's patient return visits, built on BaseListFragment, which
 * drives loading through onGetDataUrl, onGetRequestParms and onSuccessCallBack. Each successful
 * refresh reloads from scratch for the current searchKey and stores the total in count. It then
 * broadcasts that total for SecondFragment's tab caption, saves the unvisited count and asks the
 * bottom bar to refresh; later pages are appended to mData. Deleting an item lowers count and
 * rebroadcasts it, or reloads once the count reaches its last item. Clearing the search box or
 * submitting a new key empties the list and reloads.
 */
package com.syvelor.doctor.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.DoctorReviewList;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.listener.DeleteCallback;
import com.syvelor.doctor.ui.base.BaseListFragment;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.ui.home.adapter.VisitListAdapter;
import com.syvelor.doctor.utils.InputMethodManagerUtils;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.widget.EmptyView;
import com.syvelor.doctor.widget.SearchView;
import com.syvelor.doctor.widget.pullrefresh.PullToRefreshListView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.http.RequestParams;

/**
 * 回访列表 Fragment
 */
public class VisitListFragment extends BaseListFragment implements SearchView.OnSearchListener{

	private SearchView searchView;
	/**
	 * Holds the rows gathered across pages. The adapter is given this list after each load, and
	 * its positions are used for clicks and deletes.
	 */
	private DoctorReviewList mData = new DoctorReviewList();
	/**
	 * An empty key means no filter. It is sent as the key body parameter on every request.
	 */
	private String searchKey = "";
	/**
	 * Total from the last refresh, lowered on each delete so the tab caption stays current without
	 * a reload.
	 */
	private int count = 0;

	@Override
	protected BaseAdapter getBaseListAdapter() {
		return new VisitListAdapter(mActivity);
	}

	@Override
	protected void onInitView(View view) {
		mPlv = (PullToRefreshListView)view.findViewById(R.id.pull_visitlist);
		mPlv.setScrollLoadEnabled(true);
		mPlv.setOnRefreshListener(this);
		mEmptyView = new EmptyView(mActivity);
		searchView = (SearchView) view.findViewById(R.id.searchView);
		searchView.setOnSearchListener(this);
		searchView.addTextChangedListener(mTextWatcher);
	}
	
	@Override
	protected void onInitListView() {
		super.onInitListView();
		VisitListAdapter visitListAdapter = (VisitListAdapter)mAdapter;
		visitListAdapter.setDeleteCallback(new DeleteCallback() {
			
			@Override
			public void onSuccess(int pos) {
				// Removes the row from both mData and the adapter so their positions stay aligned.
				// With count at 1 or below, the list reloads instead; for example, deleting at
				// count 1 fetches fresh totals and shows the empty state.
				mData.getList().remove(pos);
				((VisitListAdapter)mAdapter).reomveObjAtPostion(pos);
				if(count>1){
					count--;
					sendBroadcast(String.valueOf(count));
				}else{
					loadData(true);
				}
			}
			
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showLoadingDialog();
		loadData(true);
	}

	@Override
	protected String onGetDataUrl() {
		return URLs.URL_GET_DOCTOR_REVIEW_LIST;
	}

	@Override
	protected void onGetRequestParms(RequestParams params) {
		params.addBodyParameter("key", searchKey);
	}

	@Override
	protected void onSuccessCallBack(String result, boolean isRefresh) throws AppException {
		DoctorReviewList res = DoctorReviewList.parse(result);
		if (res.isOK()) {
			// Only a refresh resets the totals and the rows. For example, all_count "12" sets
			// count to 12 and broadcasts "12" for the visit tab caption.
			if (isRefresh) {
				count = Integer.parseInt(res.getAll_count());
				sendBroadcast(res.getAll_count());
				UserUtil.setReviewNotice_count(res.getUnvisit_count());
				refreshBottomBar();
				mData.getList().clear();
			}
			mData.getList().addAll(res.getList());
			((VisitListAdapter)mAdapter).refreshList(mData.getList());
		}else{
			onErrorCompleted();
		}
		// An empty page turns off further scroll loading, and any non-empty page keeps it on.
		mPlv.setHasMoreData(res.getSize() == 0 ? false : true);
		// The empty view depends on all accumulated rows, not only on the last page.
		if (mData.getSize() == 0) {
			onNothing("暂时没有回访");
		}else{
			onSomething();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		super.onItemClick(parent, view, position, id);
		UmengEvents.onEvent(mAppContext, "click_education_item");
		// The click position indexes mData directly.
		DoctorReviewList.DoctorReview item = (DoctorReviewList.DoctorReview) mData.getList().get(position);
		SkipActivity.go2VisitChat(mActivity, item.getVisit_id(), item.getPatient_id(), item.getPatient_name());
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false leaves long clicks unhandled here.
		return false;
	}

	private void refreshBottomBar() {
		Intent intent = new Intent();
		intent.setAction("refresh.bottombar.count.action");
		getActivity().sendBroadcast(intent);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_visitlist;
	}
	
	public void refreshView() {
		// Reloads only when the view exists and UserUtil has flagged the review list. The flag is
		// then cleared so the next tab switch does not reload again.
		if (getView() != null && UserUtil.isRefreshReviewList()) {
			loadData(true);
			UserUtil.setRefreshReviewList(false);
		}
	}
	
	private void sendBroadcast(String all_count) {
		Intent intent = new Intent();
		intent.setAction("refresh.visit.fragment.title.action");
		intent.putExtra("visit_count", all_count);
		getActivity().sendBroadcast(intent);
	}
	
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Clearing the text acts like cancelling the search and reloads the unfiltered list.
			if (TextUtils.isEmpty(s)) {
				onCancel();
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	public void onCancel() {
		// Resets the filter and empties both data stores before reloading, so old rows do not mix
		// with the fresh first page.
		searchKey = "";
		mData.getList().clear();
		((VisitListAdapter)mAdapter).clear();
		loadData(true);
	}
	
	@Override
	public void onSearch() {
		final String inputKey = searchView.getText().toString();
		// Resubmitting the same key does nothing. For example, searching "abc" twice loads only
		// once.
		if (searchKey.equals(inputKey)) {
			return;
		}
		// The keyboard is hidden only for a new key, just before the reload starts.
		InputMethodManagerUtils.hideSoftInput(searchView);
		searchKey = inputKey;
		mData.getList().clear();
		((VisitListAdapter)mAdapter).clear();
		loadData(true);
	}
	
}
