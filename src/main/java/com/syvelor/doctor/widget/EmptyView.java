/*
 * Switches a ViewFlipper between its first and second child to show a normal page or a message
 * with an optional image and button. init inflates the layout and keeps its views in a ViewHolder;
 * showError and showMessage move to child 1 and set the text, and hide goes back to child 0.
 * configOnClickListener makes a tap on the root return to child 0 before the caller's listener
 * runs, so a reload can start from the first child.
 */
package com.syvelor.doctor.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.solrazo.app.doctor.R;

/***
 * 包括一个emptyView
 * 
 * 
 */
public class EmptyView extends LinearLayout
{

    /**
     * Set in init, which both constructors call, so it is not null after construction.
     */
    private ViewHolder mHolder;
    private Context mContext;
    
    private DisplayMetrics mDisplayMetrics;

    public class ViewHolder
    {
        public ViewFlipper mViewFlipper;
        public View mRootView;
        public TextView mMessageTv;
        public Button btnGo;
        public ImageView mNothingIv;
    }

    public EmptyView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.mContext = context;
        init(context);
    }

    public EmptyView(Context context)
    {
        super(context);
        this.mContext = context;
        init(context);
    }

    public void init(Context context)
    {
        mContext = context;
        View rootView = View.inflate(context, R.layout.view_empty, null);
        mHolder = new ViewHolder();
        mHolder.mViewFlipper = (ViewFlipper)rootView.findViewById(R.id.view_flipper);
        mHolder.mRootView = (View)rootView.findViewById(R.id.root);
        mHolder.mMessageTv = (TextView)rootView.findViewById(R.id.message);
        mHolder.mNothingIv = (ImageView)rootView.findViewById(R.id.nothing);
        mHolder.btnGo = (Button)rootView.findViewById(R.id.btn_go);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        addView(rootView, params);

    }

    /**
     * 显示错误
     * 
     * @param msg
     */
    public void showError(String msg)
    {
        if (this.mHolder != null)
        {
            // showError and showMessage both use child 1, and hide returns to child 0.
            this.mHolder.mViewFlipper.setDisplayedChild(1);
            // The given text is followed by a bracketed request to reload, so the caller passes
            // only the error itself.
            this.mHolder.mMessageTv.setText(msg + "(请重新加载)");
        }
    }

    /**
     * 显示文字,带图片或不带
     * 
     */
    public void showMessage(String msg, boolean isShowImage)
    {
        if (this.mHolder != null)
        {
            this.mHolder.mViewFlipper.setDisplayedChild(1);
            this.mHolder.mMessageTv.setText(msg);
            // The context is cast to Activity here, so this path needs the view to be built with
            // an Activity context; with isShowImage false the image is not touched and keeps its
            // earlier visibility.
            if (isShowImage)
            {
                mDisplayMetrics = new DisplayMetrics();
                ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

                this.mHolder.mNothingIv.setVisibility(View.VISIBLE);
                // Top padding is two sevenths of the screen height with integer division first;
                // for 1920 px, 1920/7 = 274 and 274*2 = 548 px.
                this.mHolder.mNothingIv.setPadding(0, mDisplayMetrics.heightPixels / 7 * 2, 0, 0);
            }
        }
    }


    /*
     * 隐藏
     */
    public void hide()
    {
        this.mHolder.mViewFlipper.setDisplayedChild(0);
    }
    
    public void setButtonOnClickListener(OnClickListener onClickListener){
        this.mHolder.btnGo.setOnClickListener(onClickListener);
    }
    
    public void setButtonText(String text){
        this.mHolder.btnGo.setText(text);
    }
    
    public void setButtonText(int text){
        this.mHolder.btnGo.setText(text);
    }
    public void setShowButton(){
        this.mHolder.btnGo.setVisibility(View.VISIBLE);
    }

    /**
     * Wraps the caller's listener so each tap on the root first switches back to child 0 and then
     * calls it; the listener must not be null, since it is called on every tap.
     */
    public void configOnClickListener(final OnClickListener listener)
    {
        if (this.mHolder != null)
        {
            this.mHolder.mRootView.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    hide();
                    listener.onClick(v);
                }
            });
        }

    }
}
