/*
 * Base fragment that shows a pull-to-refresh list filled page by page from POST requests to a URL
 * each subclass supplies. onActivityCreated builds the views, and loads then start when the
 * fragment becomes visible, on pull gestures, or on a click on the empty view. Each request sends
 * the subclass's parameters plus an offset. Its CustomRequestCallBack passes the response string
 * to onSuccessCallBack or routes failures to onError, sharing mCurrentPage and mIsLoadDataSuccess
 * with loadData.
 */
package com.syvelor.doctor.ui.base;

import static com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.widget.EmptyView;
import com.syvelor.doctor.widget.LoadingDialog;
import com.syvelor.doctor.widget.pullrefresh.PullToRefreshBase;
import com.syvelor.doctor.widget.pullrefresh.PullToRefreshListView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public abstract class BaseListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
		View.OnClickListener, AdapterView.OnItemLongClickListener {
	
	private static final String TAG = BaseListFragment.class.getSimpleName();

	protected BaseAdapter mAdapter;
	/**
	 * data offset for load data, sent with each request to page through the list
	 */
	protected int mOffset;
	protected ListView mListView;
	protected EmptyView mEmptyView;
	protected PullToRefreshListView mPlv;
	protected int mCurrentPage;
	protected LoadingDialog mLoadingdialog;
	
	protected View mRootView;

	protected int getLayoutId() {
		return R.layout.fragment_base_list;
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads only while no response has yet arrived successfully, since onSuccess sets
		// mIsLoadDataSuccess; after one success, becoming visible again does not reload.
		if (isVisibleToUser && !mIsLoadDataSuccess) {
			showLoadingDialog();
			loadData(true);
		}
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onInitView must run first: it creates mPlv and mEmptyView, which onInitListView
		// dereferences.
		onInitView(getView());
		onInitListView();
		onInitData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		return view;
	}
	protected void onInitData() {

	}

	protected void onInitView(View view) {
		mPlv = (PullToRefreshListView) view.findViewById(R.id.pull_list);
		mPlv.setScrollLoadEnabled(true);
		mPlv.setOnRefreshListener(this);
		// empty view
		mEmptyView = new EmptyView(getActivity());
	}

	protected void onInitListView() {

		// click to refresh
		mEmptyView.configOnClickListener(this);

		mListView = mPlv.getRefreshableView();
		// The empty view is a footer, so it scrolls with the rows; it is added before setAdapter,
		// which older platform versions require for footers.
		mListView.addFooterView(mEmptyView);
		// set adapter
		mAdapter = getBaseListAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
	}
	

	public void loadData(final boolean isRefresh) {
		
		try {
			// A refresh restarts at page 1; loading more bumps the page, e.g. 2 becomes 3.
			mCurrentPage = isRefresh ? 1 : mCurrentPage + 1;
			
			// The offset is the number of rows already in the adapter, e.g. 20 loaded rows make
			// the next request start at 20; a refresh starts at 0.
			mOffset = isRefresh ? 0 : mAdapter.getCount();
			
			RequestParams requestParamss = mAppContext.getCRequestParams();
			// 填充
			onGetRequestParms(requestParamss);
			
			requestParamss.addBodyParameter("offset", String.valueOf(mOffset));
			
			AppContext.getContext().httpUtils.send(POST, onGetDataUrl(),
					requestParamss, new CustomRequestCallBack(isRefresh));
			Log.i(TAG, "http requset url:" + onGetDataUrl() + " \n http requset param:"
					+ requestParamss);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected abstract String onGetDataUrl();

	protected abstract BaseAdapter getBaseListAdapter();

	/**
	 * Subclasses parse the response here and use isRefresh to replace or append rows; throwing
	 * AppException sends the call to onError.
	 */
	protected abstract void onSuccessCallBack(String responseInfo,
			boolean isRefresh) throws AppException;

	protected final class CustomRequestCallBack extends
			RequestCallBack<String> {
		protected final boolean isRefresh;

		private CustomRequestCallBack(boolean isRefresh) {
			this.isRefresh = isRefresh;

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			hideLoadingDialog();
			try {
				Log.i(TAG, "http response responseInfo:" + responseInfo.result);
				mIsLoadDataSuccess = true;
				// Both refresh indicators are finished because the callback does not know which
				// gesture started the request.
				mPlv.onPullDownRefreshComplete();
				mPlv.onPullUpRefreshComplete();
				// Clears any earlier message before the subclass decides, through onNothing or
				// onSomething, whether rows exist.
				mEmptyView.showMessage("", false);
				onSuccessCallBack(responseInfo.result, isRefresh);
			} catch (AppException e) {
				onError(e);
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			hideLoadingDialog();
			Log.i(TAG, "http response error:" + msg);
			onError(AppException.network(error));
		}

	}

	protected void onErrorCompleted() {

		mPlv.onPullDownRefreshComplete();
		mPlv.onPullUpRefreshComplete();
		mPlv.setHasMoreData(false);
		// Undoes the increment made in loadData, so a failed page 3 leaves mCurrentPage at 2;
		// empty results via onNothing land here too.
		mCurrentPage--;
	}

	protected void onError(AppException e) {
		onErrorCompleted();
		mEmptyView.showError(e.getMessage(getActivity()));
	}

	protected void onNothing(String text) {
		onErrorCompleted();
		mEmptyView.showMessage(text, true);
		mEmptyView.setVisibility(View.VISIBLE);
	}

	protected void onSomething() {
		mEmptyView.setVisibility(View.INVISIBLE);
	}
	protected void onGetRequestParms(RequestParams Params) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新
		loadData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 上拉加载更多
		loadData(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clicks reach here from the empty view, registered in onInitListView; a view with id root
		// starts a pull refresh on the list.
		case R.id.root:
			mPlv.doPullRefreshing(false, 500);
			break;
		default:
			break;
		}
	}

	@Override
	public void showLoadingDialog() {
		// Creates the dialog once and reuses it, showing it only when not already showing and the
		// activity isn't finishing, where showing a dialog can throw.
		if (mLoadingdialog == null || !mLoadingdialog.isShowing()) {
			if (mLoadingdialog == null) {
				mLoadingdialog = new LoadingDialog(getActivity(),
						R.layout.view_loading_dialog, R.style.loading_dialog);
			}
			mLoadingdialog.setCanceledOnTouchOutside(false);
			if(!mActivity.isFinishing()){
				mLoadingdialog.show();
			}
		}
	}

	@Override
	public void hideLoadingDialog() {
		if ( mLoadingdialog != null && !mActivity.isFinishing()) {
			mLoadingdialog.dismiss();
		}
	}
}
