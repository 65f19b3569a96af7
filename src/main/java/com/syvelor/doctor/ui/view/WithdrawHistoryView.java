/*
 * Binds a withdrawal request to a row of status text, date and amount, and colors the status by
 * the request phase. setBean does nothing for beans other than WithdrawList.Withdraw. For those,
 * it looks up the views, writes the status, apply date and amount, then picks one of four text
 * colors.
 */
package com.syvelor.doctor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.bean.WithdrawList;
import com.solrazo.app.doctor.R;

public class WithdrawHistoryView extends BaseView {

    /**
     * The price and date views are public and the type view is private; setBean assigns all three.
     */
    public TextView mPriceTv;
    private TextView mTypeTv;
    public TextView mDateTv;

    public WithdrawHistoryView(Context context) {
        super(context);
        init(context);
    }

    public WithdrawHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void setBean(Result bean, int position, int scrollState) {
        if (bean instanceof WithdrawList.Withdraw) {
            mTypeTv = (TextView)findViewById(R.id.type);
            mDateTv = (TextView)findViewById(R.id.date);
            mPriceTv = (TextView)findViewById(R.id.price);

            WithdrawList.Withdraw res = (WithdrawList.Withdraw)bean;
            mTypeTv.setText(res.getApply_status());
            mDateTv.setText(res.getApply_date());
            mPriceTv.setText(res.getApply_money());
            // status text color depends on the apply phase
            if ("2".equals(res.getApply_phase())) {
                mTypeTv.setTextColor(getResources().getColor(R.color.common_red));
            } else if ("3".equals(res.getApply_phase())) {
                mTypeTv.setTextColor(getResources().getColor(R.color.common_orange));
            } else if ("4".equals(res.getApply_phase())) {
                mTypeTv.setTextColor(getResources().getColor(R.color.common_green));
            } else {
                // Any other phase, such as "1", gets gray. Every branch sets a color, so a reused
                // row never keeps a color from an earlier entry.
                mTypeTv.setTextColor(getResources().getColor(R.color.common_gray));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_withdraw_history;
    }
}
