/*
 * Binds an income detail entry to a row with a name, an amount and a date. setBean checks that the
 * bean is a DoctorIncomeDetail first. Only then does it look up the three TextViews and write the
 * entry's name, money and create date into them.
 */
package com.syvelor.doctor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syvelor.doctor.bean.DoctorIncomeDetailList;
import com.syvelor.doctor.bean.Result;
import com.solrazo.app.doctor.R;

public class TotalIncomeDetailItemView extends BaseView {

    private TextView mNameTv;
    private TextView mMoneyTv;
    private TextView mDateTv;

    public TotalIncomeDetailItemView(Context context) {
        super(context);
        init(context);
    }

    public TotalIncomeDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_doctor_income_detail_consult_income;
    }

    @Override
    public void setBean(Result bean, int position, int scrollState) {
        // For any other bean the views are neither looked up nor changed, so the row keeps its
        // earlier text.
        if (bean instanceof DoctorIncomeDetailList.DoctorIncomeDetail) {
            DoctorIncomeDetailList.DoctorIncomeDetail res = (DoctorIncomeDetailList.DoctorIncomeDetail)bean;

            mNameTv = (TextView)findViewById(R.id.name);
            mMoneyTv = (TextView)findViewById(R.id.money);
            mDateTv = (TextView)findViewById(R.id.date);

            mNameTv.setText(res.getName());
            mMoneyTv.setText(res.getMoney());
            mDateTv.setText(res.getCreate_date());
        }
    }
}
