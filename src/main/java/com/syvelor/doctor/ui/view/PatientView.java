/*
 * Binds a Patient to a row showing an avatar, name, sex, age and label. setBean fetches the views
 * on each call, casts the bean to Patient with no type check, and writes each field. The avatar
 * load uses options chosen from the patient's sex.
 */
package com.syvelor.doctor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syvelor.doctor.bean.Patient;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.ImageLoaderOptions;
import com.syvelor.doctor.widget.CNImageView;
import com.solrazo.app.doctor.R;

public class PatientView extends BaseView {
    private CNImageView mAvatarIv;
    private TextView mNameTv;
    private TextView mSexTv;
    private TextView mAgeTv;
    private TextView mLabelTv;

    public PatientView(Context context) {
        super(context);
        init(context);
    }

    public PatientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_patient;
    }

    @Override
    public void setBean(Result bean, int position, int scrollState) {
        mAvatarIv = (CNImageView) findViewById(R.id.avatar);
        mNameTv = (TextView) findViewById(R.id.name);
        mSexTv = (TextView) findViewById(R.id.sex);
        mAgeTv = (TextView) findViewById(R.id.age);
        mLabelTv = (TextView) findViewById(R.id.label);

        // There is no instanceof check here, so a Result of any other type throws
        // ClassCastException.
        Patient res = (Patient) bean;
        // The avatar options come from ImageLoaderOptions.getAvatarOptions, keyed by the same sex
        // string that is shown in mSexTv.
        mAvatarIv.loadImage(res.getPatient_photo(),
                ImageLoaderOptions.getAvatarOptions(res.getPatient_sex()));
        // Name, sex and label go straight to setText with no empty check, unlike age below.
        mNameTv.setText(res.getPatient_name());
        mSexTv.setText(res.getPatient_sex());
        mLabelTv.setText(res.getLabel_name());
        // Age is written only when non-empty. Otherwise the TextView is cleared, so a reused
        // row does not keep an earlier patient's age.
        if (Func.isNotEmpty(res.getPatient_age())) {
            mAgeTv.setText(res.getPatient_age());
        } else {
            mAgeTv.setText("");
        }
    }
}
