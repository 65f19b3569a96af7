/*
 * Hospital picker built on BaseListActivity. It overrides that class's hooks to give the layout,
 * adapter, URL, request parameters and response handling, and uses the inherited pull list mPlv
 * and the adapter mAdapter. Requests carry the typed hospital name and the city shown in mLocTv,
 * unless that label reads "全国". Results build up in mHospitalList and in a cache copy; the cache
 * is posted to the previous MyInfoActivity on pause, and when it is passed back in through the
 * bundle, load() shows it without a request. Choosing a row writes the hospital id and name into
 * the DoctorInfoBase and returns it.
 */
package com.syvelor.doctor.ui.myzone.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.app.AppManager;
import com.syvelor.doctor.bean.DoctorInfoBase;
import com.syvelor.doctor.bean.HospitalList;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseListActivity;
import com.syvelor.doctor.ui.base.BaseListAdapter;
import com.syvelor.doctor.ui.view.HospitalView;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.KeyboardUtil;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.http.RequestParams;

public class ChooseHospitalActivity extends BaseListActivity{
    /**
     * Request code for the city picker, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE_CITY = 100;
    private TopBarView mTopbar;
    private TextView mLocTv;
    private ImageButton mSearchIb;
    private EditText mHospitalNameEt;
    private HospitalList mHospitalList = new HospitalList();

    private DoctorInfoBase mDoctorInfo;
    private Handler mTempDataHandler;
    
    private HospitalList mTempHospitalList;//缓存数据

    @Override
    protected void load() {
    	// With a cache, no request is made: both refresh indicators are ended, the visible list is
    	// replaced by the cached entries and the loading dialog is hidden.
    	if(mTempHospitalList == null) {
    		loadData(true);
    	}else {
    		mPlv.onPullDownRefreshComplete();
    		mPlv.onPullUpRefreshComplete();
    		mHospitalList.getList().clear();
    		mHospitalList.getList().addAll(mTempHospitalList.getList());
    		mAdapter.notifyDataSetChanged();
    		hideLoadingDialog();
    	}
    }
    
    @Override
    protected void onGetRequestParms(RequestParams params) {
        String hospitalName = mHospitalNameEt.getText().toString().trim();
        // The name is sent only when it is non-empty after trimming.
        if(Func.isNotEmpty(hospitalName)) {
            params.addBodyParameter("hospital_name", hospitalName);
        }
        
        String cityName = mLocTv.getText().toString().trim();
        // The "全国" label means no city filter; any other label text is sent as city_name.
        if(!"全国".equals(cityName)) {
            params.addBodyParameter("city_name", cityName);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_hospital;
    }

    @Override
    protected void initView() {
        super.initView();
        // The previous activity is cast to MyInfoActivity without a check, so this screen expects
        // to be opened from there.
        mTempDataHandler = ((MyInfoActivity)AppManager.getAppManager().getPreviousActivity()).getHandler();
        mTempHospitalList = (HospitalList) mBundle.getSerializable("temp_hospital_list");

        mDoctorInfo = (DoctorInfoBase) mBundle.getSerializable("infobase");
        mTopbar = (TopBarView) findViewById(R.id.topbar);
        mLocTv = (TextView) findViewById(R.id.loc);
        mSearchIb = (ImageButton) findViewById(R.id.search);
        mHospitalNameEt = (EditText) findViewById(R.id.hospital_name);

        mTopbar.config("选择医院", "添加医院", true, true,
                mRightBtnOnClickListener);
        // The label falls back to "全国" when the app holds no city, which also leaves out the city
        // filter.
        mLocTv.setText(Func.isEmpty(mAppContext.city) ? "全国" : mAppContext.city);
        mLocTv.setOnClickListener(mLocBtnOnClickListener);
        mSearchIb.setOnClickListener(mSearchBtnOnClickListener);
    }   

    @Override
    protected BaseListAdapter getBaseListAdapter() {
        // The adapter wraps mHospitalList, so changing that list and calling notifyDataSetChanged
        // updates the screen.
        return new BaseListAdapter(mListView, this, mHospitalList, HospitalView.class);
    }

    @Override
    protected String onGetDataUrl() {
        return URLs.URL_GET_HOSPITALS;
    }

    /**
     * A refresh starts both lists afresh, and later pages are appended. For example, a refresh
     * returning 20 gives 20 rows, the next page of 20 gives 40, and an empty page turns off "more
     * data".
     */
    @Override
    protected void onSuccessCallBack(String result, boolean isRefresh) throws AppException {
        String errorMsg = "";
        HospitalList res = HospitalList.parse(result);
        if (res.isOK()) {
        	if (isRefresh){
        	    //如果是刷新，把数据删除
        		mTempHospitalList = new HospitalList();
        		mHospitalList.getList().clear();
        		mTempHospitalList.getList().clear();
        	}
        	
            //把当前页的数据追加到list里
            mTempHospitalList.getList().addAll(res.getList());
            mHospitalList.getList().addAll(res.getList());
            mAdapter.notifyDataSetChanged();
        } else {
            // On a server failure the visible list is emptied but the cache is left alone; the
            // server message feeds the empty state below.
            mHospitalList.getList().clear();
            mAdapter.notifyDataSetChanged();
            errorMsg = res.msg;
        }

        //有更多数据 显示更多按钮
        mPlv.setHasMoreData(res.getSize() != 0);

        // When nothing is shown, the empty state appears with the server message, or with an empty
        // string after a successful but empty response.
        if(mHospitalList.getSize() == 0) {
            onNothing(errorMsg, false);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if(mTempDataHandler != null) {
            Message message = new Message();
            // Code 11001 sets this message apart from the department screen's 11002 on the same
            // handler.
            message.what = 11001;
            message.obj = mTempHospitalList;
            mTempDataHandler.sendMessageDelayed(message, 500);
        }
    }
    
    private View.OnClickListener mRightBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UIHelper.jumpTo(mActivity, AddHospitalActivity.class);
        }
    };

    private View.OnClickListener mLocBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UIHelper.jumpToForResult(mActivity, ChooseCityActivity.class, REQUEST_CODE_CHOOSE_CITY);
        }
    };

    private View.OnClickListener mSearchBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Search reuses pull-to-refresh, so onGetRequestParms reads the current text and city
            // and the list restarts from the first page.
            mPlv.doPullRefreshing(true, 500);
            KeyboardUtil.hideKeyboard(mActivity);
        }
    };

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful city choice is handled: the "city" extra replaces the label and a
        // refresh load runs with the new filter.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE_CHOOSE_CITY:
                String cityName = data.getExtras().getString("city");
                mLocTv.setText(cityName);
                loadData(true);
                break;

            default:
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        super.onItemClick(parent, view, position, id);
        // The click position is used directly as the index into mHospitalList.
        HospitalList.Hospital hospital = mHospitalList.getList().get(position);
        mDoctorInfo.setHos_name(hospital.getHospital_name());
        mDoctorInfo.setHospital_id(hospital.getHospital_id());
        Bundle bundle = new Bundle();
        bundle.putSerializable("infobase", mDoctorInfo);
        setResult(RESULT_OK, bundle);
        finish();
    }
}
