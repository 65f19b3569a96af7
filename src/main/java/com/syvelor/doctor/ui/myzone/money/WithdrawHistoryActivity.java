/*
 * Lists the doctor's withdrawal records page by page through the base list activity. It fetches
 * from the withdraw-log URL with no extra parameters. Each reply is parsed into a WithdrawList and
 * merged into mWithdrawList, which backs the adapter.
 */
package com.syvelor.doctor.ui.myzone.money;

import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.WithdrawList;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseListActivity;
import com.syvelor.doctor.ui.base.BaseListAdapter;
import com.syvelor.doctor.ui.view.WithdrawHistoryView;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;

public class WithdrawHistoryActivity extends BaseListActivity {
	private TopBarView mTopbar;
	/**
	 * The same object is given to the adapter in getBaseListAdapter, so pages are added to it in
	 * place and never replaced.
	 */
	private WithdrawList mWithdrawList = new WithdrawList();

	@Override
	protected void initView() {
		super.initView();

		mListView.setDivider(null);
		mTopbar = (TopBarView) findViewById(R.id.topbar);
		mTopbar.config("提现记录");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_doctor_withdraw_record;
	}

	@Override
	protected BaseListAdapter getBaseListAdapter() {
		return new BaseListAdapter(mListView, this, mWithdrawList, WithdrawHistoryView.class);
	}

	@Override
	protected String onGetDataUrl() {
		return URLs.URL_GET_TIXIAN_LOG;
	}

	@Override
	protected void onSuccessCallBack(String result, boolean isRefresh) throws AppException {
		WithdrawList res = WithdrawList.parse(result);

		if (res.isOK()) {
			// A refresh replaces the shown rows. Loading more appends to them.
			if (isRefresh) {
				mWithdrawList.getList().clear();
			}
			mWithdrawList.getList().addAll(res.getList());
			mAdapter.notifyDataSetChanged();
		} else {
			onErrorCompleted();
		}

		// A page with no rows ends paging.
		mPlv.setHasMoreData(res.getSize() != 0);

		// The message shows only when nothing at all has accumulated.
		if (mWithdrawList.getSize() == 0) {
			onNothing("没有提现记录", true);
		}
	}
}
