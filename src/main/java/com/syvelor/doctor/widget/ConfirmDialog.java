/*
 * Shows a confirm dialog with a title, a message, a cancel button and an OK button, built from a
 * layout when the dialog is constructed. Each constructor runs initView, which stretches the
 * window over the screen, lets an outside touch cancel, wires both buttons and sets the content
 * view. Callers then fill the texts and the OK action with initDialog or setOnClickListener, may
 * relabel OK with setOkBtnContent, and show the dialog. A click on OK runs the stored action, if
 * any, and then dismisses; cancel only dismisses unless setCancelListener replaced it.
 */
package com.syvelor.doctor.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solrazo.app.doctor.R;

public class ConfirmDialog extends Dialog
{
    private TextView mTitleTv;
    private TextView mMessageTv;
    private TextView mCancelTv;
    private TextView mOkTv;

    /**
     * Action for the OK button; initDialog and setOnClickListener both overwrite it, and it may
     * stay null.
     */
    private View.OnClickListener mOkBtnOnClickListener;

    public View.OnClickListener getOnClickListener()
    {
        return mOkBtnOnClickListener;
    }



    public void setOnClickListener(View.OnClickListener onClickListener)
    {
        this.mOkBtnOnClickListener = onClickListener;
    }



    public ConfirmDialog(Context context, int theme)
    {
        super(context, theme);
        initView(context);
    }


    public ConfirmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
        initView(context);
    }


    public ConfirmDialog(Context context)
    {
        super(context);

        initView(context);
    }
    
    private View mRootView;
    /**
     * 点击取消
     */
    private View.OnClickListener mCancelTvOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Default cancel behaviour: close the dialog and do nothing else.
            ConfirmDialog.this.dismiss();
        }
    };
    /**
     * 点击确定
     */
    private View.OnClickListener mOkTvOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The caller's listener gets mOkTv as its view, and the dialog closes after it
            // returns, even when no listener was set.
            if (mOkBtnOnClickListener != null)
            {
                mOkBtnOnClickListener.onClick(mOkTv);
            }
            ConfirmDialog.this.dismiss();
        }
    };


    
    /**
     * 初始化界面控件的显示数据
     */
    private void initView(Context context)
    {
        /**
         * 获取Dialog窗口的当前属性,然后重新设置下大小,居中显示
         */
        Window w = getWindow();
        // The window gets MATCH_PARENT in both directions and centred gravity before the content
        // is set, so the inflated layout is given the whole screen to lay out in.
        android.view.WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        
        mRootView = View.inflate(context, R.layout.widget_confirm_dialog, null);
        mTitleTv = (TextView)mRootView.findViewById(R.id.title);
        mMessageTv = (TextView)mRootView.findViewById(R.id.message);
        mCancelTv = (TextView)mRootView.findViewById(R.id.cancel);
        mOkTv = (TextView)mRootView.findViewById(R.id.ok);


        mCancelTv.setOnClickListener(mCancelTvOnClickListener);
        mOkTv.setOnClickListener(mOkTvOnClickListener);

        setContentView(mRootView);

    }
    
    public ConfirmDialog setOkBtnContent(String content){
        mOkTv.setText(content);
        return this;
    }
    
    public ConfirmDialog initDialog(String title, String message, View.OnClickListener onClickListener)
    {
        mTitleTv.setText(title);
        mMessageTv.setText(message);
        this.mOkBtnOnClickListener = onClickListener;
        
        return this;
    }
    
    /**
     * Same as the String version but takes string resource ids for title and message.
     */
    public ConfirmDialog initDialog(int title, int message, View.OnClickListener onClickListener)
    {
        mTitleTv.setText(title);
        mMessageTv.setText(message);
        this.mOkBtnOnClickListener = onClickListener;
        
        return this;
    }
    
    /**
     * A non-null listener replaces the default cancel handler, so cancel no longer dismisses the
     * dialog unless the new listener does so; null keeps the default.
     */
    public void setCancelListener(View.OnClickListener listener){
        if (listener != null) {
            mCancelTv.setOnClickListener(listener);
        }
    }
}
