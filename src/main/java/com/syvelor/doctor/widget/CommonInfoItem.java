/*
 * Builds a form row by inflating a layout with a label, content text, two remark texts, a red
 * star, an arrow and an icon into this LinearLayout, and offers chainable setters that return the
 * same row. Three flags (enabled, forced, show arrow) are kept in fields and mirrored on screen:
 * enabled picks the label colour, forced shows or hides the red star, and show arrow shows or
 * collapses the arrow. The five-argument config is the hub: the two-argument config, configLabel
 * and configContent fill its missing arguments from the current flags and text, so all three flags
 * are reapplied on every text change.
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

public class CommonInfoItem extends LinearLayout
{
    /**
     * Child views looked up in the inflated layout by init; both constructors call init before
     * returning, so the setters can use them at once.
     */
    private TextView mLabelTv;
    private TextView mContentTv;
    private TextView mLabelRemarkTv;
    private TextView mContentRemarkTv;
    private ImageView mRedStarIv;
    private ImageView mArrowIv;
    private ImageView mIconTv;
    
    
    /**
     * Last values given to config or the matching setters; they start true, so a row set up only
     * through the two-argument config shows the red star and the arrow and uses the enabled
     * colour.
     */
    private boolean isEnable = true;
    private boolean isForce = true;
    private boolean isShowArrow = true;
    
    
    private ColorStateList csl_enable;  // 可选模式颜色
    private ColorStateList csl_noEnable; // 不可选颜色
    
    private void init(Context context)
    {
        // Both colour lists are loaded once here so configEnable can swap the label colour without
        // reading resources again.
        csl_enable = getResources().getColorStateList(R.color.common_dark);
        csl_noEnable = getResources().getColorStateList(R.color.common_gray);
        
        // Inflated with no parent and then attached by addView below, so the size comes from the
        // MATCH_PARENT parameters given there rather than from the layout's root.
        View rootView = View.inflate(context, R.layout.widget_common_info_item, null);
        
        mLabelTv = (TextView)rootView.findViewById(R.id.label);
        mLabelRemarkTv = (TextView)rootView.findViewById(R.id.label_remark);
        mContentTv = (TextView)rootView.findViewById(R.id.content);
        mContentRemarkTv = (TextView)rootView.findViewById(R.id.content_remark);
        mRedStarIv = (ImageView)rootView.findViewById(R.id.red_star);
        mArrowIv = (ImageView)rootView.findViewById(R.id.arrow);
        mIconTv = (ImageView)rootView.findViewById(R.id.icon);
        
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(rootView, params);
    }


    public CommonInfoItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }


    public CommonInfoItem(Context context)
    {
        super(context);
        init(context);
    }

    
    public CommonInfoItem configLabelRemark(String remark){
        mLabelRemarkTv.setVisibility(View.VISIBLE);
        mLabelRemarkTv.setText(remark);
        return this;
    }
    
    /**
     * Sets only the hint, which TextView shows while the content text is empty; config and
     * configContent leave it alone.
     */
    public CommonInfoItem configContentHint(String hint){
        mContentTv.setHint(hint);
        return this;
    }
    
    public CommonInfoItem configContentRemark(String remark){
        mContentRemarkTv.setVisibility(View.VISIBLE);
        mContentRemarkTv.setText(remark);
        return this;
    }
    /**
     * Shows the icon with the given drawable resource and attaches the listener to the icon alone,
     * not to the whole row.
     */
    public CommonInfoItem configIcon(int imageId,View.OnClickListener listener){
        mIconTv.setVisibility(View.VISIBLE);
        mIconTv.setImageResource(imageId);
        mIconTv.setOnClickListener(listener);
        return this;
    }
    
    
    
    
    /**
     * TextView reports 0 lines until the content has been laid out, so this is only meaningful
     * after a layout pass.
     */
    public int getContentLine(){
        return mContentTv.getLineCount();
    }
    
    public CommonInfoItem configSingleLine(boolean isSingleLine){
        mContentTv.setSingleLine(isSingleLine);
        return this;
    }
    

    
    /**
     * Texts are set first, then each setter stores its flag again and updates its view, so label
     * colour, star and arrow match the fields when this returns.
     */
    public CommonInfoItem config(String label, String content,boolean isShowArrow, boolean isForce,boolean isEnable)
    {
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
    
    public CommonInfoItem config(String label, String content){
        return config(label, content, this.isShowArrow,this.isForce,this.isEnable);
    }
    /**
     * Rebuilds through config with the current content trimmed; for example content "  12 kg " is
     * written back as "12 kg" after a label change.
     */
    public CommonInfoItem configLabel(String label)
    {
        return config(label, mContentTv.getText().toString().trim(), this.isShowArrow,this.isForce,this.isEnable);
    }
    
    public CommonInfoItem configContent(String content)
    {
        return config(mLabelTv.getText().toString().trim(), content, this.isShowArrow,this.isForce,this.isEnable);
    }
    
    /**
     * Only the label colour follows this flag; clickability and the content colour are not changed
     * here, and isEnable just reports the stored value.
     */
    public CommonInfoItem configEnable(boolean isEnable)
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
     * The star becomes INVISIBLE rather than GONE, so it keeps its space and the label does not
     * move when the flag changes.
     */
    public CommonInfoItem configIsDisplayIcon(boolean isForce)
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
     * Unlike the star, the hidden arrow is GONE, so the space it took is given back to the rest of
     * the row.
     */
    public CommonInfoItem configIsDisplayArrow(boolean isShowArrow)
    {
        this.isShowArrow = isShowArrow;
        if(isShowArrow)
        {
            this.mArrowIv.setVisibility(View.VISIBLE);
        }
        else
        {
            this.mArrowIv.setVisibility(View.GONE);
        }
        return this;
    }
    
    public boolean isEnable()
    {
        return isEnable;
    }
    
    /**
     * Returns the content with leading and trailing whitespace removed, the same value configLabel
     * passes back into config.
     */
    public String getContent(){
        return this.mContentTv.getText().toString().trim();
    }
}
