/*
 * Shows a full-screen dialog whose inner box is a square three quarters as wide as the screen,
 * with a single choose button. Each constructor runs initView, which sets the window size and
 * gravity, sizes the box, wires the button and sets the content. Callers store the button action
 * with initDialog or setOnClickListener; a click runs that action, if any, and then dismisses the
 * dialog.
 */
package com.syvelor.doctor.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvelor.doctor.utils.ScreenUtils;
import com.solrazo.app.doctor.R;

public class DefaultAvatarDialog extends Dialog
{
    private TextView mChooseTv;
    private View mDialog;
    private View mRootView;
    
    /**
     * Action for the choose button; when it is null a click only dismisses.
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



    public DefaultAvatarDialog(Context context, int theme)
    {
        super(context, theme);
        initView(context);
    }


    public DefaultAvatarDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
        initView(context);
    }


    public DefaultAvatarDialog(Context context)
    {
        super(context);

        initView(context);
    }


    
    /**
     * 点击确定
     */
    private View.OnClickListener mOkTvOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (mOkBtnOnClickListener != null)
            {
                // The caller's listener gets mChooseTv as its view, and the dialog closes after it
                // returns.
                mOkBtnOnClickListener.onClick(mChooseTv);
            }
            DefaultAvatarDialog.this.dismiss();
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
        android.view.WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        
        mRootView = View.inflate(context, R.layout.widget_default_avatar_dialog, null);
        mDialog = mRootView.findViewById(R.id.dialog);
        mChooseTv = (TextView)mRootView.findViewById(R.id.choose);
        mChooseTv.setOnClickListener(mOkTvOnClickListener);
        
        // Integer division runs before the multiplication, so the remainder is dropped first; for
        // a 1080 px wide screen 1080/4 = 270 and 270*3 = 810, and a 1081 px screen also gives 810.
        int width = ScreenUtils.getScreenWidth(context)/4*3;
        // Width and height both get the same value, which makes the box square.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        
        mDialog.setLayoutParams(params);
        setContentView(mRootView);

    }
    
    /**
     * Changes only the button text; the click handling wired in initView stays.
     */
    public DefaultAvatarDialog setOkBtnContent(String content){
        mChooseTv.setText(content);
        return this;
    }
    
    public DefaultAvatarDialog initDialog(View.OnClickListener onClickListener)
    {
        this.mOkBtnOnClickListener = onClickListener;
        
        return this;
    }
    
}
