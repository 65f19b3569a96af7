/*
 * Shows patient scan records for one month, loaded page by page from URL_GET_SCAN_CODE_DETAIL
 * through BaseListActivity. The month comes in the bundle as select_month and is added to every
 * request in onGetRequestParms. It is displayed with a dash inserted after its first four
 * characters. Each successful page may update the total and is appended to the list; a refresh
 * clears the list first.
 */
package com.syvelor.doctor.ui.myzone.user;

import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.PatientScanCodeDetailList;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseListActivity;
import com.syvelor.doctor.ui.base.BaseListAdapter;
import com.syvelor.doctor.ui.view.PatientScanCodeDetailView;
import com.syvelor.doctor.utils.Func;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.http.RequestParams;

/**
 * 患者扫码明细
 */
public class PatientScanCodeActivity extends BaseListActivity {

    private String mMonth;
    private TextView mMonthTv;
    private TextView mScanCodeCountTv;

    private PatientScanCodeDetailList mPatientScanCodeDetailList = new PatientScanCodeDetailList();

    @Override
    protected void initData() {
        // Kept exactly as received. The request parameter sends this raw value; only the label is
        // reformatted.
        mMonth = mBundle.getString("select_month");
    }

    @Override
    protected void onGetRequestParms(RequestParams params) {
        params.addBodyParameter("select_month", mMonth);
    }

    @Override
    protected void initView() {
        super.initView();
        mMonthTv = (TextView) findViewById(R.id.month);
        mScanCodeCountTv = (TextView) findViewById(R.id.scan_code_count);

        mTopbar.config("患者扫码");
        // Example: "202403" becomes "2024-03". A value shorter than four characters leaves the
        // month label as the layout set it.
        if(Func.isNotEmpty(mMonth) && mMonth.length() >= 4) {
            StringBuffer sb = new StringBuffer(mMonth);
            sb.insert(4, "-");
            mMonthTv.setText(sb.toString());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_patient_scan_code;
    }

    @Override
    protected BaseAdapter getBaseListAdapter() {
        return new BaseListAdapter(mListView, mActivity, mPatientScanCodeDetailList, PatientScanCodeDetailView.class);
    }

    @Override
    protected String onGetDataUrl() {
        return URLs.URL_GET_SCAN_CODE_DETAIL;
    }

    @Override
    protected void onSuccessCallBack(String result, boolean isRefresh) throws AppException {
        PatientScanCodeDetailList res = PatientScanCodeDetailList.parse(result);
        if (res.isOK()) {
            // The total is replaced only when the response carries a non-empty one, so a page
            // without it keeps the previous count on screen.
            if (Func.isNotEmpty(res.getTotal())) {
                mScanCodeCountTv.setText(res.getTotal());
            }
            if (isRefresh) {
                mPatientScanCodeDetailList.getList().clear();
            }
            mPatientScanCodeDetailList.getList().addAll(res.getList());
            mAdapter.notifyDataSetChanged();
        } else {
            onErrorCompleted();
        }
        // This runs even when the response was not OK. A page with items allows further loading,
        // and an empty page stops paging.
        mPlv.setHasMoreData(res.getSize() == 0 ? false : true);
        // The empty message depends on all records loaded so far, not only on this page.
        if(mPatientScanCodeDetailList.getSize() == 0) {
            onNothing("没有患者扫码记录", true);
        } else {
            onSomething();
        }
    }
}
