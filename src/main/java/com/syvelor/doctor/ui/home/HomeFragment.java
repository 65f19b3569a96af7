/*
 * Shows the home page from a HomeResult: the banner, the notice strip and the icon grid. On
 * creation it first draws whatever result the "home" file cache holds under TAG. It then posts the
 * common init request, and on success it caches the new result, stores user data through UserUtil,
 * starts the Easemob login if needed, redraws, and asks the bottom bar to recount. Pull-down runs
 * the same request again. The icon grid and its click listener share the single mIconList
 * instance.
 */
package com.syvelor.doctor.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.HomeResult;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.listener.IconOnItemClickListener;
import com.syvelor.doctor.ui.base.BaseFragment;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.ScreenUtils;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.utils.ViewHolderHelper;
import com.syvelor.doctor.utils.cache.DataFileCache;
import com.syvelor.doctor.widget.RelativeLayoutNotices;
import com.syvelor.doctor.widget.SlowGallery;
import com.syvelor.doctor.widget.pullrefresh.PullToRefreshBase;
import com.syvelor.doctor.widget.pullrefresh.PullToRefreshScrollView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页：广告轮播、公告、功能图标。先显示缓存，再请求 /common/init 刷新并保存用户信息。
 */
public class HomeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ScrollView> {

	/** 首页数据缓存的key（AppStartActivity 也用它保存） */
	public static final String TAG = "HomeFragment";
	/** 图标默认每行个数 */
	private static final int DEFAULT_EACH_ROW = 4;

	private PullToRefreshScrollView mPullScrollView;
	private SlowGallery mSlowGallery;
	private GridView mIconGv;
	private RelativeLayoutNotices mNotices;

	private IconAdapter mIconAdapter;
	/**
	 * Created once and never reassigned: the adapter and the click listener built in initView both
	 * hold this instance, so updateView must change it in place.
	 */
	private List<Map<String, String>> mIconList = new ArrayList<Map<String, String>>();
	private DataFileCache mFileCache;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_homepage, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must exist before the cache read below and before any response arrives, since onSuccess
		// writes through it.
		mFileCache = new DataFileCache("home");
		initView(getView());

		// A missing file, or one holding another type, fails the instanceof check, so the first
		// launch shows empty views until the request returns.
		Serializable cache = mFileCache.getFile(TAG);
		if (cache instanceof HomeResult) {
			updateView((HomeResult) cache);
		}
		// Runs even when cached data was shown, so the cache only covers the wait for the network.
		loadData();
	}

	private void initView(View view) {
		mPullScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
		mSlowGallery = (SlowGallery) view.findViewById(R.id.slowGallery);
		mIconGv = (GridView) view.findViewById(R.id.gvw_icon);
		mNotices = (RelativeLayoutNotices) view.findViewById(R.id.rlyt_notices);

		mPullScrollView.setOnRefreshListener(this);

		mIconAdapter = new IconAdapter();
		mIconGv.setAdapter(mIconAdapter);
		mIconGv.setOnItemClickListener(new IconOnItemClickListener(getActivity(), mIconList));
	}

	private void loadData() {
		RequestParams params = mAppContext.getCRequestParams();
		mAppContext.httpUtils.send(POST, URLs.URL_GET_COMMON_INIT, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Stopping the pull spinner first in both callbacks means it ends whether parsing
				// succeeds, reports not OK, or throws.
				mPullScrollView.onPullDownRefreshComplete();
				try {
					HomeResult res = HomeResult.parse_2(responseInfo.result);
					if (res.isOK()) {
						// The cache is written before the view check below, so the next launch
						// shows this response even if the fragment's view is already gone.
						mFileCache.saveFile(TAG, res);
						UserUtil.saveUserInfo(res);
						// 登录环信
						if (!mAppContext.isLoginHuanXin && Func.isNotEmpty(UserUtil.getSyveLorId())) {
							// Skipped while isLoginHuanXin is true or the id from UserUtil is
							// blank; saveUserInfo runs first so the id read here can come from
							// this response.
							UserUtil.loginHX(UserUtil.getSyveLorId());
						}
						// The response can arrive after the view was destroyed; the redraw is then
						// skipped, while the cache and user data above are still saved.
						if (getView() != null) {
							updateView(res);
						}
						// Sends the broadcast that MainActivity's receiver turns into a reload of
						// the bottom bar's unreplied count.
						refreshBottomBar();
					} else {
						AppContext.showToast(res.msg);
					}
				} catch (AppException e) {
					e.makeToast(mAppContext);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mPullScrollView.onPullDownRefreshComplete();
				// On failure the views keep whatever was drawn before, from the cache or an
				// earlier response.
				AppException.network(error).makeToast(mAppContext);
			}
		});
	}

	private void updateView(HomeResult res) {
		// Banner height is two fifths of the screen width: on a 1080-pixel screen that is 1080 * 2
		// / 5 = 432 pixels, with integer division dropping any remainder.
		int width = ScreenUtils.getScreenWidth(mAppContext);
		// 广告图按 5:2 显示
		mSlowGallery.setBanner(res.getActivities(), width, width * 2 / 5);
		mNotices.setNotices(res.getNoticeList());

		// Column count comes from each_row when it trims to an integer: " 3 " gives 3 columns,
		// while blank text keeps 4 and text such as "three" throws NumberFormatException and also
		// keeps 4.
		int eachRow = DEFAULT_EACH_ROW;
		if (Func.isNotEmpty(res.getEach_row())) {
			try {
				eachRow = Integer.parseInt(res.getEach_row().trim());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		mIconGv.setNumColumns(eachRow);
		// Same list object the click listener holds, so positions stay in step.
		mIconList.clear();
		// A null icon list leaves the grid empty rather than keeping the previous icons.
		if (res.getIconList() != null) {
			mIconList.addAll(res.getIconList());
		}
		mIconAdapter.notifyDataSetChanged();
	}

	private void refreshBottomBar() {
		if (getActivity() != null) {
			// The action string must equal the one MainActivity registers for; with no activity
			// attached nothing is sent.
			getActivity().sendBroadcast(new Intent("refresh.bottombar.count.action"));
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Same request as the first load; its callbacks end the refresh animation.
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

	/**
	 * 功能图标：icon 图标、name 名称、is_red 为 "1" 时显示红点
	 */
	private class IconAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mIconList.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return mIconList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, and every field below is set on each call, so a reused row keeps
			// none of its previous icon, name or dot.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_icon, parent, false);
			}
			ImageView imgvIcon = ViewHolderHelper.get(convertView, R.id.imgv_icon);
			TextView txtName = ViewHolderHelper.get(convertView, R.id.txt_name);
			View viewRed = ViewHolderHelper.get(convertView, R.id.view_red);

			Map<String, String> map = getItem(position);
			ImageLoader.getInstance().displayImage(map.get("icon"), imgvIcon);
			txtName.setText(map.get("name"));
			// Only the exact string "1" shows the dot; null, "0" or any other value hides it with
			// GONE.
			viewRed.setVisibility("1".equals(map.get("is_red")) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
