/*
 * A reusable row of an icon and a label, filled through setters that each return this view so
 * calls can be chained.
 */
package com.syvelor.doctor.widget;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvelor.doctor.utils.Func;
import com.solrazo.app.doctor.R;

public class MyZoomItem extends LinearLayout{
    private ImageView mIconIv;
    private TextView mLabelTv;

    public MyZoomItem(Context context) {
        super(context);
        initView(context);
    }

    public MyZoomItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyZoomItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent and then given MATCH_PARENT params, so the inflated root fills
        // this layout as its only child.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_my_zoom_item, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        mIconIv = (ImageView) view.findViewById(R.id.icon);
        mLabelTv = (TextView) view.findViewById(R.id.label);
        addView(view);
    }

    /**
     * A resource id of 0 is ignored, so the icon from the layout stays.
     */
    public MyZoomItem setIcon(int id) {
        if (id != 0) {
            mIconIv.setImageResource(id);
        }
        return this;
    }

    /**
     * Text that Func.isEmpty judges empty keeps the current label; this overload or the
     * SpannableString one is chosen by the argument's static type.
     */
    public MyZoomItem setLabel(String label) {
        if (!Func.isEmpty(label)) {
            mLabelTv.setText(label);
        }
        return this;
    }

    public MyZoomItem setLabel(SpannableString label) {
        if (label != null) {
            mLabelTv.setText(label);
        }
        return this;
    }

    /**
     * A null listener leaves any earlier listener in place rather than clearing it.
     */
    public MyZoomItem setClick(OnClickListener listener) {
        if (listener != null) {
            setOnClickListener(listener);
        }
        return this;
    }
}
