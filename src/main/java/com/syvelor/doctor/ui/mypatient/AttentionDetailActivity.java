/*
 * Shows one patient-attention record. onCreate reads the attention and patient ids from mBundle,
 * binds the header and detail views, then posts both ids to URLs.URL_GET_PATIENT_ATTENTION_DETAIL.
 * The success callback parses the reply with PatientAttentionDetail.parse_2 and fills the views
 * from two string maps: getPatientInfo for the patient header, and getDetail for disease, visit
 * state and medication. A non-OK reply, a parse error or a request failure ends in a toast. The
 * order initData, initView, loadData matters, because the request sends the ids and the callback
 * writes into the views.
 */
package com.syvelor.doctor.ui.mypatient;

import android.os.Bundle;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.PatientAttentionDetail;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.utils.ImageLoaderOptions;
import com.syvelor.doctor.widget.CNImageView;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * @Description:关注详情
 */
public class AttentionDetailActivity extends BaseActivity {

    private TopBarView mTopbar;
    /**关注id**/
    private String mAttentionId;
    /**患者id**/
    private String mPatientId;

    private CNImageView mAvatarIv;
    private TextView mNameTv;
    private TextView mSexTv;
    private TextView mAgeTv;
    private TextView mDiseaseTv;
    private TextView mVisitTv;
    private TextView mMedicationTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_detail);

        // initData must run before loadData, because loadData sends mAttentionId and mPatientId,
        // which stay null until initData runs.
        initData();
        initView();
        loadData();
    }

    private void initData() {
        mAttentionId = mBundle.getString("attention_id");
        mPatientId = mBundle.getString("patient_id");
    }

    private void initView() {
        mTopbar = (TopBarView) findViewById(R.id.topbar);
        mAvatarIv = (CNImageView) findViewById(R.id.avatar);
        mNameTv = (TextView) findViewById(R.id.name);
        mSexTv = (TextView) findViewById(R.id.sex);
        mAgeTv = (TextView) findViewById(R.id.age);
        mDiseaseTv = (TextView) findViewById(R.id.disease);
        mVisitTv = (TextView) findViewById(R.id.visit);
        mMedicationTv = (TextView) findViewById(R.id.medication);

        mTopbar.config("关注详情");
    }

    private void loadData() {
        RequestParams params = mAppContext.getCRequestParams();
        params.addBodyParameter("attention_id", mAttentionId);
        params.addBodyParameter("patient_id", mPatientId);
        mAppContext.httpUtils.send(POST,URLs.URL_GET_PATIENT_ATTENTION_DETAIL, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog shown here is hidden first thing in onSuccess and in onFailure.
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                hideLoadingDialog();

                try {
                    PatientAttentionDetail res = PatientAttentionDetail.parse_2(responseInfo.result);
                    if (res.isOK()) {
                        // The sex value is read once and used both as displayed text and to pick
                        // the avatar placeholder options.
                        String sex = res.getPatientInfo().get("patient_sex");
                        mAvatarIv.loadImage(res.getPatientInfo().get("patient_photo"), ImageLoaderOptions.getAvatarOptions(sex));
                        mNameTv.setText(res.getPatientInfo().get("patient_name"));
                        mSexTv.setText(sex);
                        mAgeTv.setText(res.getPatientInfo().get("patient_age"));
                        mDiseaseTv.setText(res.getDetail().get("disease_name"));
                        // A treat_belong of "1" shows 已就诊您; any other value, including a missing
                        // one, shows 未就诊您.
                        mVisitTv.setText("1".equals(res.getDetail().get("treat_belong")) ? "已就诊您" : "未就诊您");
                        // use_drugs holds drug entries separated by "|", and each bar becomes a
                        // line break, so "A|B" is shown as two lines, A then B.
                        String medication = res.getDetail().get("use_drugs").replace("|", "\n");
                        mMedicationTv.setText(medication);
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
                AppException.http(error).makeToast(mActivity);
            }
        });
    }
}
