/*
 * Binds one scan-code detail entry to a row showing an avatar, an IP, an IP location and a time.
 * setBean looks up the four views on every call. It fills them only when the bean is a
 * PatientScanCodeDetail, and any other bean leaves the row untouched.
 */
package com.syvelor.doctor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syvelor.doctor.bean.PatientScanCodeDetailList;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.widget.CNImageView;
import com.solrazo.app.doctor.R;

public class PatientScanCodeDetailView extends BaseView {

    private CNImageView mAvatarIv;
    private TextView mIpTv;
    private TextView mIpAddressTv;
    private TextView mTimeTv;

    public PatientScanCodeDetailView(Context context) {
        super(context);
        init(context);
    }

    public PatientScanCodeDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_patient_scan_code_detail;
    }

    @Override
    public void setBean(Result bean, int position, int scrollState) {
        mAvatarIv = (CNImageView) findViewById(R.id.avatar);
        mIpTv = (TextView) findViewById(R.id.ip);
        mIpAddressTv = (TextView) findViewById(R.id.ip_address);
        mTimeTv = (TextView) findViewById(R.id.time);

        if (bean instanceof PatientScanCodeDetailList.PatientScanCodeDetail) {
            PatientScanCodeDetailList.PatientScanCodeDetail res = (PatientScanCodeDetailList.PatientScanCodeDetail) bean;
            // The head image URL and the infobase_avatar drawable id are both handed to
            // CNImageView.loadImage.
            mAvatarIv.loadImage(res.getHeadimgurl(), R.drawable.infobase_avatar);
            mIpTv.setText(res.getIp());
            // The location text goes to its own view, separate from the raw IP in mIpTv.
            mIpAddressTv.setText(res.getIp_address());
            mTimeTv.setText(res.getCreate_date());
        }
    }
}
