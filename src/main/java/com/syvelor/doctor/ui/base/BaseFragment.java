/*
 * A base fragment. When attached, it caches its host BaseActivity, resources, application context
 * and child fragment manager. It offers a loading dialog that shows only when the host is not
 * finishing, and it reports page start and end to Umeng on resume and pause.
 */
package com.syvelor.doctor.ui.base;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.widget.LoadingDialog;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment {
	// 请求方式
	public HttpRequest.HttpMethod POST = HttpRequest.HttpMethod.POST;
	public HttpRequest.HttpMethod GET = HttpRequest.HttpMethod.GET;
	protected BaseActivity mActivity;
	/** 复用fragment创建时，查看是否有缓存数据 */
	public boolean mIsLoadDataSuccess = false;
	protected AppContext mAppContext;
	/** 加载数据对话框 */
	protected LoadingDialog mLoadingDialog;
	/** Fragment嵌套时候的FragmentManger*/
	protected FragmentManager mFragmentManger;
	/** 资源 */
	protected Resources mResource;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to extend BaseActivity; any other host throws
		// ClassCastException here.
		mActivity = (BaseActivity) getActivity();
		mResource = getResources();
		mAppContext = (AppContext) getActivity().getApplication();
		mFragmentManger = getChildFragmentManager();
	}

	/**
	 * 显示对话框
	 */
	protected void showLoadingDialog() {
		// Unlike the activity version, this dialog sets no cancel listener, so cancelling it never
		// finishes the host.
		if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(getActivity(),
						R.layout.view_loading_dialog, R.style.loading_dialog);
			}
			if (!mActivity.isFinishing()) {
				mLoadingDialog.show();
			}
		}
	}

	protected void hideLoadingDialog() {
		// Dismiss is skipped while the host activity is finishing.
		if (mLoadingDialog != null && !mActivity.isFinishing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume, under the same class-name key.
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}
}
