/*
 * Lists total-income records page by page on top of the base list activity. The base class fetches
 * from the income-detail URL with type total_balance. onSuccessCallBack merges each page into
 * mDoctorIncomeDetailList, which backs the adapter, and also fills the day and month income
 * headers when the reply carries them.
 */
package com.syvelor.doctor.ui.myzone.money;

import android.widget.TextView;

import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.DoctorIncomeDetailList;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseListActivity;
import com.syvelor.doctor.ui.base.BaseListAdapter;
import com.syvelor.doctor.ui.view.TotalIncomeDetailItemView;
import com.syvelor.doctor.utils.Func;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.http.RequestParams;

public class TotalIncomeDetailActivity extends BaseListActivity {
	/**
	 * Created up front because getBaseListAdapter hands this same object to the adapter. Pages are
	 * then added to it in place.
	 */
	private DoctorIncomeDetailList mDoctorIncomeDetailList = new DoctorIncomeDetailList();
	private TextView mDayIncomeTv;
	private TextView mMonthIncomeTv;

	@Override
	protected BaseListAdapter getBaseListAdapter() {
		return new BaseListAdapter(mListView, mActivity, mDoctorIncomeDetailList, TotalIncomeDetailItemView.class);
	}

	@Override
	protected void initView() {
		super.initView();
		mListView.setDivider(null);
		mDayIncomeTv = (TextView) findViewById(R.id.day_income);
		mMonthIncomeTv = (TextView) findViewById(R.id.month_income);
		mTopbar.config("总收入");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_total_income_detail;
	}

	@Override
	protected String onGetDataUrl() {
		return URLs.URL_GET_DOCTOR_INCOME_DETAIL_LIST;
	}

	@Override
	protected void onGetRequestParms(RequestParams params) {
		// Uses the same type constant that MyAccountActivity matches for its total-income row.
		params.addBodyParameter("type", MyAccountActivity.TYPE_TOTAL_INCOME);
	}

	@Override
	protected void onSuccessCallBack(String result, boolean isRefresh) throws AppException {
		DoctorIncomeDetailList res = DoctorIncomeDetailList.parse(result);
		if (res.isOK()) {
			// An empty value leaves the previous text, so a later page without totals does not
			// blank the headers.
			if (Func.isNotEmpty(res.getDay_income())) {
				mDayIncomeTv.setText(res.getDay_income());
			}

			if (Func.isNotEmpty(res.getMonth_income())) {
				mMonthIncomeTv.setText(res.getMonth_income());
			}

			// A refresh drops the earlier rows before appending. A further page only appends.
			if (isRefresh) {
				mDoctorIncomeDetailList.getList().clear();
			}
			mDoctorIncomeDetailList.getList().addAll(res.getList());
			mAdapter.notifyDataSetChanged();
		} else {
			onErrorCompleted();
		}

		// An empty page ends paging.
		mPlv.setHasMoreData(res.getSize() != 0);

		// The empty state shows whenever no rows have accumulated, including after a failed first
		// load.
		if (mDoctorIncomeDetailList.getSize() == 0) {
			onNothing("没有收入记录", false);
		}
	}
}
