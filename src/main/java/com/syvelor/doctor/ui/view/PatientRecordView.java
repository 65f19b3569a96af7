/*
 * Binds one patient record row to a content line and a date. setBean looks up both TextViews on
 * every call, then tests the bean against four record classes in turn. Each branch reads the same
 * three fields and writes them the same way. A bean of any other type leaves the TextViews with
 * their earlier text.
 */
package com.syvelor.doctor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syvelor.doctor.bean.PatientAttentionRecordList;
import com.syvelor.doctor.bean.PatientConsultRecordList;
import com.syvelor.doctor.bean.PatientRecordList;
import com.syvelor.doctor.bean.PatientThanksRecordList;
import com.syvelor.doctor.bean.Result;
import com.solrazo.app.doctor.R;

public class PatientRecordView extends BaseView {
    private TextView mContentTv;
    private TextView mDateTv;

    public PatientRecordView(Context context) {
        super(context);
        init(context);
    }

    public PatientRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Layout resource for this row, supplied through the BaseView override.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.view_patient_record;
    }

    @Override
    public void setBean(Result bean, int position, int scrollState) {
        // The views are looked up on every bind rather than once at construction, so these fields
        // hold nothing until the first setBean call.
        mContentTv = (TextView) findViewById(R.id.content);
        mDateTv = (TextView) findViewById(R.id.date);

        if (bean instanceof PatientRecordList.PatientRecord) {
            PatientRecordList.PatientRecord res = (PatientRecordList.PatientRecord) bean;
            // The content is the label, a colon and a tab, then the disease name: label "Consult"
            // with disease "Flu" gives "Consult:\tFlu". A null from either getter shows as the
            // text "null" because of string concatenation.
            mContentTv.setText(res.getLabel() + ":\t" + res.getDisease_name());
            mDateTv.setText(res.getCreate_date());
        } else if (bean instanceof PatientConsultRecordList.PatientConsultRecord) {
            PatientConsultRecordList.PatientConsultRecord res = (PatientConsultRecordList.PatientConsultRecord) bean;
            mContentTv.setText(res.getLabel() + ":\t" + res.getDisease_name());
            mDateTv.setText(res.getCreate_date());
        } else if (bean instanceof PatientAttentionRecordList.PatientAttentionRecord) {
            PatientAttentionRecordList.PatientAttentionRecord res = (PatientAttentionRecordList.PatientAttentionRecord) bean;
            mContentTv.setText(res.getLabel() + ":\t" + res.getDisease_name());
            mDateTv.setText(res.getCreate_date());
        } else if (bean instanceof PatientThanksRecordList.PatientThankRecord) {
            PatientThanksRecordList.PatientThankRecord res = (PatientThanksRecordList.PatientThankRecord) bean;
            mContentTv.setText(res.getLabel() + ":\t" + res.getDisease_name());
            mDateTv.setText(res.getCreate_date());
        }
    }
}
