/*
 * Lists the income records of one income type in a paged list built on BaseListActivity. The
 * bundle supplies a title, a type key and an amount. The type key is sent with each list request,
 * and the key "consult_income" selects a different row view class from every other type. Each
 * response is parsed and appended to mDoctorIncomeDetailList, which the adapter shows.
 */
package com.syvelor.doctor.ui.myzone.money;

import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.DoctorIncomeDetailList;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseListActivity;
import com.syvelor.doctor.ui.base.BaseListAdapter;
import com.syvelor.doctor.ui.view.DoctorIncomeDetailConsultIncomeView;
import com.syvelor.doctor.ui.view.DoctorIncomeDetailOtherItemView;
import com.syvelor.doctor.widget.DoctorAccountItem;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.http.RequestParams;

/**
 * 收入详情页面
 */
public class DoctorIncomeDetailActivity extends BaseListActivity {
    private TopBarView mTopbar;
    private String mName;//标题
    private String mType;//收入类型
    private String mMoney;
    private DoctorAccountItem mTypeItem;
    /**
     * 1 means consult income and 0 any other type. It must be set in initData before
     * getBaseListAdapter runs, because the adapter's row view is picked from it.
     */
    private int mCurrentType = 0;
    private DoctorIncomeDetailList mDoctorIncomeDetailList = new DoctorIncomeDetailList();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doctor_income_detail;
    }

    @Override
    protected void initData() {
        mName = mBundle.getString("name");
        mType = mBundle.getString("type");
        mMoney = mBundle.getString("money");

        if ("consult_income".equals(mType)) {
            mCurrentType = 1;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mListView.setDivider(null);
        mTopbar = (TopBarView) findViewById(R.id.topbar);
        mTypeItem = (DoctorAccountItem) findViewById(R.id.type_item);

        mTopbar.config(mName);

        // The header item shows the title and the amount exactly as passed in the bundle.
        mTypeItem.initType(mName)
                .initMoney(mMoney);
    }

    @Override
    protected BaseListAdapter getBaseListAdapter() {
        return mCurrentType == 1 ?
                new BaseListAdapter(mListView, mActivity, mDoctorIncomeDetailList,
                        DoctorIncomeDetailConsultIncomeView.class) :
                new BaseListAdapter(mListView, mActivity, mDoctorIncomeDetailList,
                        DoctorIncomeDetailOtherItemView.class);
    }

    @Override
    protected void onGetRequestParms(RequestParams params) {
        params.addBodyParameter("type", mType);
    }

    @Override
    protected String onGetDataUrl() {
        return URLs.URL_GET_DOCTOR_INCOME_DETAIL_LIST;
    }

    @Override
    protected void onSuccessCallBack(String result, boolean isRefresh) throws AppException {
        DoctorIncomeDetailList res = DoctorIncomeDetailList.parse(result);
        if (res.isOK()) {
            // A refresh clears earlier pages before appending; a load-more only appends.
            if (isRefresh) {
                mDoctorIncomeDetailList.getList().clear();
            }
            mDoctorIncomeDetailList.getList().addAll(res.getList());
            mAdapter.notifyDataSetChanged();
        } else {
            onErrorCompleted();
        }

        // Paging stops on the first empty page: a page of 10 rows keeps load-more on, and a page
        // of 0 turns it off. This line also runs when the result is not OK.
        mPlv.setHasMoreData(res.getSize() != 0);
        //没有数据
        if (mDoctorIncomeDetailList.getSize() == 0) {
            onNothing("没有" + mName + "记录", false);
        }
    }
}
