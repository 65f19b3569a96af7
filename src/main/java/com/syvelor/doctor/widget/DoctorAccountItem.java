/*
 * Builds an account row by inflating a layout with a logo, type text, mark text, money text and an
 * arrow into this LinearLayout. Every constructor runs initView first; the initX setters and
 * displayArrow then fill each part and return the row so calls can be chained.
 */
package com.syvelor.doctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrazo.app.doctor.R;

public class DoctorAccountItem extends LinearLayout
{
    private View rootView;
    private ImageView mLogoIv;
    private TextView mTypeTv;
    private TextView mMarkTv;
    private TextView mMoneyTv;
    private ImageView mArrowIv;

    public DoctorAccountItem(Context context)
    {
        super(context);
        initView(context);
    }

    public DoctorAccountItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    public DoctorAccountItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context)
    {
        rootView = View.inflate(context, R.layout.widget_doctor_account, null);
        mLogoIv = (ImageView)rootView.findViewById(R.id.logo);
        mTypeTv = (TextView)rootView.findViewById(R.id.type);
        mMarkTv = (TextView)rootView.findViewById(R.id.mark);
        mMoneyTv = (TextView)rootView.findViewById(R.id.money);
        mArrowIv = (ImageView)rootView.findViewById(R.id.arrow);
        
        // Fills the parent's width while the height follows the inflated content.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        addView(rootView, params);
    }

    /**
     * Takes a colour value, not a resource id, and paints the inflated root rather than this
     * LinearLayout.
     */
    public DoctorAccountItem initBackground(int color)
    {
        rootView.setBackgroundColor(color);
        return this;
    }
    
    public DoctorAccountItem initLogo(int resId)
    {
        mLogoIv.setImageResource(resId);
        return this;
    }


    public DoctorAccountItem initType(String type)
    {
        mTypeTv.setText(type);
        return this;
    }


    /**
     * Setting a mark also makes it visible; nothing in this class hides it again.
     */
    public DoctorAccountItem initMark(String mark)
    {
        mMarkTv.setText(mark);
        mMarkTv.setVisibility(VISIBLE);
        return this;
    }


    public DoctorAccountItem initMoney(String money)
    {
        mMoneyTv.setText(money);
        return this;
    }
    
    /**
     * A hidden arrow is INVISIBLE, so the row keeps the arrow's space in the layout.
     */
    public DoctorAccountItem displayArrow(boolean isDisplay)
    {
        mArrowIv.setVisibility(isDisplay ? VISIBLE : INVISIBLE);
        return this;
    }
}
