/*
 * Builds a two-row label and content view by inflating its layout into this LinearLayout, with
 * chainable setters that return the same item. Three flags are kept in fields: enabled picks the
 * label colour from two colour lists, forced shows or hides the red star, and show arrow shows or
 * hides the arrow. The five-argument config sets both texts and reapplies all three flags, while
 * the two-argument config, configLabel and configContent call it with the current flags and text.
 */
package com.syvelor.doctor.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrazo.app.doctor.R;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CommonTwoRowInfoItem extends LinearLayout
{
    /**
     * init assigns these fields with findViewById on the same ids, so they are set as soon as a
     * constructor returns.
     */
    @ViewInject(R.id.label) private TextView mLabelTv;
    @ViewInject(R.id.content) private TextView mContentTv;
    @ViewInject(R.id.red_star) private ImageView mRedStarIv;
    @ViewInject(R.id.arrow) private ImageView mArrowIv;
    
    /**
     * Flags start true, so calling only the two-argument config shows the red star and the arrow
     * and uses the enabled colour.
     */
    private boolean isEnable = true;
    private boolean isForce = true;
    private boolean isShowArrow = true;
    
    
    private ColorStateList csl_enable;  // 可选模式颜色
    private ColorStateList csl_noEnable; // 不可选颜色
    
    private void init(Context context)
    {
        // Loaded once so configEnable only has to pick one of the two lists.
        csl_enable = getResources().getColorStateList(R.color.common_dark);
        csl_noEnable = getResources().getColorStateList(R.color.common_gray);
        
        // Inflated without a parent and attached by addView below, so its size comes from the
        // MATCH_PARENT parameters given there.
        View rootView = View.inflate(context, R.layout.widget_two_row_info_item, null);

        mLabelTv = (TextView)rootView.findViewById(R.id.label);
        mContentTv = (TextView)rootView.findViewById(R.id.content);
        mRedStarIv = (ImageView)rootView.findViewById(R.id.red_star);
        mArrowIv = (ImageView)rootView.findViewById(R.id.arrow);
        
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(rootView, params);
    }


    public CommonTwoRowInfoItem(Context context)
    {
        super(context);
        init(context);
    }
    
    
    public CommonTwoRowInfoItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    
    /**
     * Texts are set first, then each setter stores its flag again and updates its view, so label
     * colour, star and arrow match the fields when this returns.
     */
    public CommonTwoRowInfoItem config(String label, String content,boolean isShowArrow, boolean isForce,boolean isEnable){
        mLabelTv.setText(label);
        mContentTv.setText(content);
        
        this.isShowArrow = isShowArrow;
        this.isForce = isForce;
        this.isEnable = isEnable;

        
        configEnable(isEnable);
        configIsDisplayIcon(isForce);
        configIsDisplayArrow(isShowArrow);
        
        return this;
    }
    
    public CommonTwoRowInfoItem configLabel(String label)
    {
        // Keeps the shown content but trims it; for example " 3 days " is written back as "3
        // days".
        return config(label, mContentTv.getText().toString().trim(), this.isShowArrow,this.isForce,this.isEnable);
    }
    
    
    
    public CommonTwoRowInfoItem config(String label, String content){
        return config(label, content, this.isShowArrow,this.isForce,this.isEnable);
    }
    
    public CommonTwoRowInfoItem configContent(String content)
    {
        return config(mLabelTv.getText().toString().trim(), content, this.isShowArrow,this.isForce,this.isEnable);
    }
    
    /**
     * Only the label colour changes with this flag; content colour and click handling stay as they
     * are.
     */
    public CommonTwoRowInfoItem configEnable(boolean isEnable)
    {
        this.isEnable = isEnable;
        if(isEnable)
        {
            this.mLabelTv.setTextColor(csl_enable);
        }
        else
        {
            this.mLabelTv.setTextColor(csl_noEnable);
        }
        return this;
    }
    
    /**
     * The hidden star is INVISIBLE, keeping its space so the label does not move.
     */
    public CommonTwoRowInfoItem configIsDisplayIcon(boolean isForce)
    {
        this.isForce = isForce;
        if(isForce)
        {
            this.mRedStarIv.setVisibility(View.VISIBLE);
        }
        else
        {
            this.mRedStarIv.setVisibility(View.INVISIBLE);
        }
        return this;
    }
    
    /**
     * The hidden arrow is also INVISIBLE here, so the row keeps the arrow's width whether it is
     * shown or not.
     */
    public CommonTwoRowInfoItem configIsDisplayArrow(boolean isShowArrow)
    {
        this.isShowArrow = isShowArrow;
        if(isShowArrow)
        {
            this.mArrowIv.setVisibility(View.VISIBLE);
        }
        else
        {
            this.mArrowIv.setVisibility(View.INVISIBLE);
        }
        return this;
    }
    
    public boolean isEnable()
    {
        return isEnable;
    }
    
}
