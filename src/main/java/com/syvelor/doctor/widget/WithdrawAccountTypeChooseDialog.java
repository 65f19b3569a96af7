/*
 * A dialog that offers three account types as text items under a fixed title. The view is built
 * once in initView, and callers then attach a click action to each item separately. No item is
 * disabled or hidden here, and none of the setters dismiss the dialog.
 */
package com.syvelor.doctor.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.solrazo.app.doctor.R;

public class WithdrawAccountTypeChooseDialog extends Dialog {
    private View mRootView;
    private TextView mWechatTv;
    private TextView mAliTv;
    private TextView mUnionTv;

    public WithdrawAccountTypeChooseDialog(Context context) {
        super(context);
        initView(context);
    }

    public WithdrawAccountTypeChooseDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public WithdrawAccountTypeChooseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }


    private void initView(Context context) {
        mRootView = View.inflate(context, R.layout.widget_withdraw_account_type, null);

        mWechatTv = (TextView) mRootView.findViewById(R.id.wechat);
        mAliTv = (TextView) mRootView.findViewById(R.id.ali);
        mUnionTv = (TextView) mRootView.findViewById(R.id.union);

        setTitle("请选择提现账号");

        setContentView(mRootView);
    }

    /**
     * A null listener is ignored, so any earlier listener stays attached and cannot be cleared
     * through this method.
     */
    public void setWechatOnClickListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            mWechatTv.setOnClickListener(onClickListener);
        }
    }
    /**
     * Same null rule as setWechatOnClickListener.
     */
    public void setAliOnClickListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            mAliTv.setOnClickListener(onClickListener);
        }
    }
    /**
     * Same null rule, for the third item.
     */
    public void setUnionOnClickListener(View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            mUnionTv.setOnClickListener(onClickListener);
        }
    }
}
