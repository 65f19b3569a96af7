/*
 * A paged pull-to-refresh list screen. onCreate sets the layout, then runs initData and initView,
 * then starts the first load. loadData builds request params from the app context, lets the
 * subclass add its own, appends the search key and an offset, and POSTs to onGetDataUrl.
 * CustomRequestCallBack stops the refresh indicators and passes the body to the subclass parser.
 * Parse errors and HTTP failures go to onError, which shows the message in the empty-view footer.
 * Subclasses supply the URL, the adapter and the parser.
 */
package com.syvelor.doctor.ui.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.utils.InputMethodManagerUtils;
import com.syvelor.doctor.widget.ClearEditText;
import com.syvelor.doctor.widget.EmptyView;
import com.syvelor.doctor.widget.SearchView;
import com.syvelor.doctor.widget.TopBarView;
import com.syvelor.doctor.widget.pullrefresh.PullToRefreshBase;
import com.syvelor.doctor.widget.pullrefresh.PullToRefreshListView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public abstract class BaseListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
		View.OnClickListener, AdapterView.OnItemLongClickListener,
		SearchView.OnSearchListener, ClearEditText.OnClearEditTextListener {
	private static final String TAG = BaseListActivity.class.getSimpleName();
	/** 列表View */
	protected PullToRefreshListView mPlv;
	/** 列表适配器 */
	protected BaseAdapter mAdapter;
	/** listview */
	protected ListView mListView;
	/** 顶部标题栏 */
	protected TopBarView mTopbar;
	/** 当前页数 */
	protected int mCurrentPage;
	/** 偏移量 */
	protected int mOffset;
	/** 数据为空时，显示的View */
	protected EmptyView mEmptyView;
	/** 搜索框 */
	protected SearchView searchView;
	/** 搜索的关键字 */
	protected String searchKey = "";

	/**
	 * Parses a response body. isRefresh tells whether to replace the rows or append to them.
	 * Throwing AppException shows the error in the empty view.
	 */
	protected abstract void onSuccessCallBack(String result, boolean isRefresh)
			throws AppException;

	protected abstract String onGetDataUrl();

	protected abstract BaseAdapter getBaseListAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views, and initData runs first so that
		// intent values are ready when the adapter is built.
		setContentView(getLayoutId());
		initData();
		initView();
		load();
	}

	/** 初始化非控件变量，可以Override此方法 用以将intent值赋予相应变量 */
	protected void initData() {

	}

	/** 复写此方法实现不同布局文件 */
	protected int getLayoutId() {
		return R.layout.activity_base_list;
	}

	protected void initView() {
		mTopbar = (TopBarView) findViewById(R.id.topbar);
		mPlv = (PullToRefreshListView) findViewById(R.id.pull_list);
		// Enables loading at the bottom of the list, which reaches onPullUpToRefresh.
		mPlv.setScrollLoadEnabled(true);
		mPlv.setOnRefreshListener(this);

		mEmptyView = new EmptyView(this);
		// A second injection, now that this layout is in place, because BaseActivity injected
		// before setContentView.
		ViewUtils.inject(this);
		mEmptyView.configOnClickListener(this);

		mListView = mPlv.getRefreshableView();
		// The footer is added before setAdapter, the order older ListView versions require.
		mListView.addFooterView(mEmptyView);
		mAdapter = getBaseListAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);

		searchView = (SearchView) findViewById(R.id.searchView);
		if (searchView != null) {
			searchView.setOnSearchListener(this);
			searchView.setOnCancelListener(this);
		}
	}

	protected void load() {
		showLoadingDialog();
		loadData(true);
	}

	/**
	 * 第一次加载，刷新加载数据
	 * 
	 * @param isRefresh
	 *            是否是刷新
	 */
	protected void loadData(boolean isRefresh) {
		try {
			// A refresh resets to page 1; a load-more goes from page 1 to page 2, and so on. The
			// server receives only the offset. For example, with 20 rows loaded, load-more sends
			// offset 20 and a refresh sends 0.
			mCurrentPage = isRefresh ? 1 : ++mCurrentPage;
			// 首次加载时，offset为0，网络获取刷新时，offset为0
			mOffset = (isRefresh) ? 0 : mAdapter.getCount();
			RequestParams params = mAppContext.getCRequestParams();
			// The subclass hook runs before key and offset are added, so those two always follow
			// its params.
			onGetRequestParms(params);

			params.addBodyParameter("key", searchKey);
			params.addBodyParameter("offset", mOffset + "");
			Log.i(TAG, "http requset url:" + onGetDataUrl()
					+ " \n http requset param:" + params);
			mAppContext.httpUtils.send(POST, onGetDataUrl(), params,
					new CustomRequestCallBack(isRefresh));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 完成刷新动作 ，页数-1 */
	protected void onErrorCompleted() {
		// Stops both indicators, turns off further paging and steps the page back. After page 3
		// fails it drops to 2, so the next load-more asks for 3 again.
		mPlv.onPullDownRefreshComplete();
		mPlv.onPullUpRefreshComplete();
		mPlv.setHasMoreData(false);
		mCurrentPage--;
	}

	/**
	 * 错误提示
	 * 
	 * @param e
	 */
	protected void onError(AppException e) {
		onErrorCompleted();
		// The message comes from AppException and is resolved with this activity as the context.
		mEmptyView.showError(e.getMessage(this));
	}

	/**
	 * 没有得到任何数据
	 * 
	 * @param msg
	 *            提示
	 * @param isShowImage
	 *            是否有图片
	 */
	protected void onNothing(String msg, boolean isShowImage) {
		onErrorCompleted();
		// Shows the footer with a message and, optionally, an image for an empty result.
		mEmptyView.setVisibility(View.VISIBLE);
		mEmptyView.showMessage(msg, isShowImage);
	}

	/** 存在数据 */
	protected void onSomething() {
		mEmptyView.setVisibility(View.GONE);
	}

	/** 自定自身数据参数 */
	protected void onGetRequestParms(RequestParams params) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.root:
			// R.id.root is handled here, which starts a pull-down refresh.
			mPlv.doPullRefreshing(false, 500);
			break;
		default:
			break;
		}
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
		loadData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Load-more, which advances the page and uses the adapter count as the offset.
		loadData(false);
	}

	@Override
	public void onSearch() {

	}

	@Override
	public void onCancel() {

	}

	protected final class CustomRequestCallBack extends RequestCallBack<String> {

		protected final boolean isRefresh;

		/**
		 * Private, so only the enclosing activity creates callbacks, one for each request.
		 */
		private CustomRequestCallBack(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				Log.i(TAG, "http response responseInfo:" + responseInfo.result);
				// Clears the loading dialog, the keyboard and both indicators before parsing, so
				// they are reset even when parsing throws.
				hideLoadingDialog();
				// 隐藏输入框
				InputMethodManagerUtils.hideSoftInput(mListView);
				mPlv.onPullDownRefreshComplete();
				mPlv.onPullUpRefreshComplete();
				// Clears any earlier error text before the new data is handled.
				mEmptyView.showMessage("", false);
				onSuccessCallBack(responseInfo.result, isRefresh);
			} catch (AppException e) {
				BaseListActivity.this.onError(e);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Log.i(TAG, "http response error:" + msg);
			hideLoadingDialog();
			// The network failure is wrapped as an AppException so that it goes down the same path
			// as a parse error.
			BaseListActivity.this.onError(AppException.network(error));
		}
	}

}
