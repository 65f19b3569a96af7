/*
 * Shows one patient thanks entry identified by the "thanks_id" in the launching bundle. It reads
 * the id, binds the views, posts the id to the thanks detail endpoint and, on an OK reply, fills
 * the patient fields, the thanks fields and an image grid. The info block stays hidden until a
 * reply has been shown.
 */
package com.syvelor.doctor.ui.mypatient;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.PatientThanksDetailList;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.mypatient.adapter.ThanksImagesAdapter;
import com.syvelor.doctor.utils.ImageLoaderOptions;
import com.syvelor.doctor.widget.CNImageView;
import com.syvelor.doctor.widget.NoScrollGridView;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;

public class ThanksDetailActivity extends BaseActivity {

    private TopBarView mTopbar;
    private CNImageView mAvatarIv;
    private TextView mNameTv;
    private TextView mSexTv;
    private TextView mDateTv;
    private TextView mDiseasesTv,mAgeTv;
    private TextView mEffectTv;
    private NoScrollGridView gridView;
    private LinearLayout mLlytInfo;
    private String mThanksId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thanks_detail);
        // initData and initView run before loadData because the request needs mThanksId and its
        // callback writes into the views.
        initData();
        initView();
        loadData();
    }

    private void initData(){
        mThanksId = mBundle.getString("thanks_id");

    }

    private void initView(){
        mTopbar=(TopBarView)findViewById(R.id.topbar);
        mAvatarIv=(CNImageView)findViewById(R.id.avatar);
        mNameTv=(TextView)findViewById(R.id.name);
        mSexTv=(TextView)findViewById(R.id.sex);
        mAgeTv=(TextView)findViewById(R.id.age);
        mDiseasesTv=(TextView)findViewById(R.id.disease);
        mDateTv=(TextView)findViewById(R.id.date);
        mEffectTv=(TextView)findViewById(R.id.effect);
        gridView=(NoScrollGridView)findViewById(R.id.gvw_thinks);
        mLlytInfo=(LinearLayout)findViewById(R.id.llyt_info);

        mTopbar.config("患者致谢");
    }

    private void loadData() {
        RequestParams params = mAppContext.getCRequestParams();
        params.addBodyParameter("thanks_id", mThanksId);
        mAppContext.httpUtils.send(POST, URLs.URL_GET_PATIENT_THANKS_DETAIL,params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is hidden before parsing, so it also closes when parsing throws.
                hideLoadingDialog();
                try {
                    PatientThanksDetailList res = PatientThanksDetailList.parse(responseInfo.result);
                    if (res.isOK()) {
                        updateView(res);
                    } else {
                        AppContext.showToast(res.msg);
                    }
                } catch (AppException e) {
                    e.makeToast(mActivity);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                hideLoadingDialog();
                // A transport failure is wrapped as an http AppException and shown as a toast.
                AppException.http(error).makeToast(mActivity);
            }
        });
    }


    private void updateView(PatientThanksDetailList res){
        // The info block is revealed only here, so it stays hidden after a non-OK reply or a
        // failed request.
        mLlytInfo.setVisibility(View.VISIBLE);

        // Patient fields are read by string key from getPatientInfo(), and the date, disease and
        // effect from getThanksUser().
        HashMap<String,String> map=res.getPatientInfo();

        String sex=map.get("patient_sex");
        mAvatarIv.loadImage(res.getPatientInfo().get("patient_photo"), ImageLoaderOptions.getAvatarOptions(sex));
        mNameTv.setText(map.get("patient_name"));
        mSexTv.setText(sex );
        mAgeTv.setText(map.get("patient_age")+"岁");
        mDateTv.setText(res.getThanksUser().get("create_date"));
        // Parsed as HTML so that markup in the disease name is rendered rather than shown as text.
        Spanned sp = Html.fromHtml("病症："+res.getThanksUser().get("disease_name"));
        mDiseasesTv.setText(sp);
        // Eight leading spaces indent the first line of the effect text.
        mEffectTv.setText("        "+   res.getThanksUser().get("effect"));

        ArrayList<PatientThanksDetailList.TypeList> list=res.getTypeList();
        // The grid gets an adapter only when the reply carries a type list; otherwise it stays
        // without one.
        if (list != null) {
            ThanksImagesAdapter mAdapter = new ThanksImagesAdapter(this);
            mAdapter.refreshList(list);
            gridView.setAdapter(mAdapter);
        }
    }
}
