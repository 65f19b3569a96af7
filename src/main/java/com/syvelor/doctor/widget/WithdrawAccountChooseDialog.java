/*
 * A dialog that lists up to three withdrawal accounts as tappable rows under a fixed title. The
 * view is built once in initView. Callers then fill each row through its setter, which shows the
 * row only when a name, an account and a listener are all supplied. The setters return the dialog
 * so they can be chained before showing it.
 */
package com.syvelor.doctor.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.syvelor.doctor.utils.Func;
import com.solrazo.app.doctor.R;

public class WithdrawAccountChooseDialog extends Dialog {
    private View mRootView;
    private View mWechatLayout;
    private TextView mWechatTv;
    private TextView mWechatAccountTv;
    private View mUnionLayout;
    private TextView mUnionTv;
    private TextView mUnionAccountTv;
    private View mAliLayout;
    private TextView mAliTv;
    private TextView mAliAccountTv;

    public WithdrawAccountChooseDialog(Context context) {
        super(context);
        initView(context);
    }

    public WithdrawAccountChooseDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public WithdrawAccountChooseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }


    /**
     * Each constructor ends here: the rows are looked up once, then the title is set and the
     * inflated view becomes the dialog's content.
     */
    private void initView(Context context) {
        mRootView = View.inflate(context, R.layout.widget_withdraw_account, null);

        mWechatLayout = mRootView.findViewById(R.id.wechat_layout);
        mWechatTv = (TextView) mRootView.findViewById(R.id.wechat);
        mWechatAccountTv = (TextView) mRootView.findViewById(R.id.wechat_account);

        mUnionLayout = mRootView.findViewById(R.id.union_layout);
        mUnionTv = (TextView) mRootView.findViewById(R.id.union);
        mUnionAccountTv = (TextView) mRootView.findViewById(R.id.union_account);

        mAliLayout = mRootView.findViewById(R.id.ali_layout);
        mAliTv = (TextView) mRootView.findViewById(R.id.ali);
        mAliAccountTv = (TextView) mRootView.findViewById(R.id.ali_account);

        setTitle("请选择提现账号");

        setContentView(mRootView);
    }

    /**
     * Fills and shows the first row only when Func.isEmpty rejects neither string and the listener
     * is non-null; otherwise the row is untouched and the call changes nothing. The listener goes
     * on the whole row, and nothing here dismisses the dialog on tap. Returns this, e.g.
     * dialog.setWechatView(...).setAliView(...).show().
     */
    public WithdrawAccountChooseDialog setWechatView(String bankName, String account, View.OnClickListener onClickListener) {
        if (!Func.isEmpty(bankName) && !Func.isEmpty(account) && onClickListener != null) {
            mWechatTv.setText(bankName);
            mWechatAccountTv.setText(account);
            mWechatLayout.setOnClickListener(onClickListener);
            mWechatLayout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Same all-or-nothing rule as setWechatView, for the second row.
     */
    public WithdrawAccountChooseDialog setUnionView(String bankName, String account, View.OnClickListener onClickListener) {
        if (!Func.isEmpty(bankName) && !Func.isEmpty(account) && onClickListener != null) {
            mUnionTv.setText(bankName);
            mUnionAccountTv.setText(account);
            mUnionLayout.setOnClickListener(onClickListener);
            mUnionLayout.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Same rule again, for the third row.
     */
    public WithdrawAccountChooseDialog setAliView(String bankName, String account, View.OnClickListener onClickListener) {
        if (!Func.isEmpty(bankName) && !Func.isEmpty(account) && onClickListener != null) {
            mAliTv.setText(bankName);
            mAliAccountTv.setText(account);
            mAliLayout.setOnClickListener(onClickListener);
            mAliLayout.setVisibility(View.VISIBLE);
        }
        return this;
    }
}
