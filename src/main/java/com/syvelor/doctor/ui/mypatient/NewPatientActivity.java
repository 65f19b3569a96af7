/*
 * Lists new patients through the BaseListActivity flow. It supplies URLs.URL_GET_NEW_PATIENT_LIST
 * through onGetDataUrl and gets each reply in onSuccessCallBack, where isRefresh tells whether the
 * list starts over. Rows are collected in mNewPatientList, which the adapter from
 * getBaseListAdapter draws with PatientView. Tapping a row opens PatientRecordActivity for that
 * patient.
 */
package com.syvelor.doctor.ui.mypatient;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.NewPatientList;
import com.syvelor.doctor.bean.Patient;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseListActivity;
import com.syvelor.doctor.ui.base.BaseListAdapter;
import com.syvelor.doctor.ui.view.PatientView;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.UIHelper;

/**
 * @Description:新患者
 */
public class NewPatientActivity extends BaseListActivity {

    /**
     * Backing list shared with the adapter; it is cleared on refresh and otherwise only appended
     * to.
     */
    NewPatientList mNewPatientList = new NewPatientList();

    @Override
    protected void initView() {
        super.initView();
        mTopbar.config("新患者");
    }

    @Override
    protected BaseListAdapter getBaseListAdapter() {
        return new BaseListAdapter(mListView, mActivity, mNewPatientList, PatientView.class);
    }

    @Override
    protected String onGetDataUrl() {
        return URLs.URL_GET_NEW_PATIENT_LIST;
    }

    @Override
    protected void onSuccessCallBack(String result,boolean isRefresh) throws AppException {
        NewPatientList res = NewPatientList.parse(result);
        if (res.isOK()) {
            // The count is added to the title only when it is present and not "0". Otherwise a
            // refresh puts back the plain title set in initView.
            if(Func.isNotEmpty(res.getCollection_count())&&!"0".equals(res.getCollection_count())){
                mTopbar.config("新患者("+res.getCollection_count()+")");
            } else if(isRefresh){
                mTopbar.config("新患者");
            }
            
            // A refresh replaces the rows, and a later page adds to them.
            if(isRefresh){
                mNewPatientList.getList().clear();
            }
            mNewPatientList.getList().addAll(res.getList());
            mAdapter.notifyDataSetChanged();
        } else {
            onErrorCompleted();
        }
        
        // This check also runs after a non-OK reply, so a failed first load also shows the empty
        // message.
        if(mNewPatientList.getSize()==0){
            onNothing("没有新的患者", true);
        }

        // An empty page ends paging; any page with rows, even a short one, allows another load.
        mPlv.setHasMoreData(res.getSize() == 0 ? false : true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // position indexes mNewPatientList directly. The record page opens with the row's own
        // doctor_id and pageType 0.
        Patient res = mNewPatientList.getList().get(position);
        Bundle bundle = new Bundle();
        bundle.putString("doctor_id", res.getDoctor_id());
        bundle.putString("patient_id", res.getPatient_id());
        bundle.putInt("pageType",0);
        
        UIHelper.jumpTo(mActivity,PatientRecordActivity.class,bundle);
    }
}
