/*
 * A reusable title bar that inflates its own layout and shows either a single title text or a
 * two-button toggle in the title's place. A back button finishes the hosting Activity.
 * showLlytButtons switches to toggle mode and stores the listener. The two private click handlers
 * then restyle both buttons so one looks selected, and report the choice to that listener.
 * setCurrentButton applies the same styling from code without notifying anyone. hideLlytButtons
 * returns the bar to plain-title mode.
 */
package com.syvelor.doctor.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrazo.app.doctor.R;

public class WebViewTitleBar extends RelativeLayout {

    private ImageButton imgbtnBack;
    private TextView txtTitle;
    private Button btnRight;
    private LinearLayout mLlytButtons;
    private Button btnChangeLeft;
    private Button btnChangeRight;
    /**
     * Set only by showLlytButtons and null until then, so toggle clicks before that call restyle
     * the buttons but report nothing.
     */
    private OnButtonsListener onButtonsListener;

    public WebViewTitleBar(Context context) {
        super(context);
        initView();
    }

    public WebViewTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public interface OnButtonsListener {
        void onLeft();

        void onRight();
    }

    /**
     * Called from each constructor after the field initializers have run, so the three click
     * listeners attached here are already non-null. Inflating with this view as parent makes the
     * layout's children searchable by findViewById.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_webview_top_bar_view, this);
        mLlytButtons = (LinearLayout) findViewById(R.id.llyt_title_buttons);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        btnRight = (Button) findViewById(R.id.btn_right);

        btnChangeLeft = (Button) findViewById(R.id.btn_change_left);
        btnChangeLeft.setOnClickListener(leftClickListener);
        btnChangeRight = (Button) findViewById(R.id.btn_change_right);
        btnChangeRight.setOnClickListener(rightClickListener);

        imgbtnBack = (ImageButton) findViewById(R.id.imgbtn_back);
        imgbtnBack.setOnClickListener(backOnClickListener);
        txtTitle = (TextView) findViewById(R.id.txt_title);
    }

    public void setTitle(int resId) {
        txtTitle.setText(resId);
    }

    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    /**
     * Changes only the label; visibility is left as it is, unlike setRightBtn.
     */
    public void setRightBtnText(String text) {
        btnRight.setText(text);
    }

    public void setRightBtnClickListener(View.OnClickListener listener) {
        btnRight.setOnClickListener(listener);
    }

    /**
     * Shows the right button and sets its label and action in one call; does nothing if the layout
     * has no such button.
     */
    public void setRightBtn(String text, View.OnClickListener listener) {
        if (btnRight != null) {
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText(text);
            btnRight.setOnClickListener(listener);
        }
    }

    /**
     * Returns false when the button is missing, GONE or INVISIBLE.
     */
    public boolean getRightBtnVisibility() {
        return btnRight != null && btnRight.getVisibility() == View.VISIBLE;
    }

    public void hideRightBtn() {
        if (btnRight != null)
            btnRight.setVisibility(View.GONE);
    }

    /**
     * Back to plain-title mode; the title must be reshown because showLlytButtons hides it.
     */
    public void hideLlytButtons() {
        if (mLlytButtons != null)
            mLlytButtons.setVisibility(View.GONE);
        if (txtTitle != null) {
            txtTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches to toggle mode and stores the listener the two click handlers call. Does not change
     * which button looks selected; call setCurrentButton for that. If the toggle container is
     * missing, nothing happens, and the listener is not stored either.
     */
    public void showLlytButtons(String leftText, String rightText, OnButtonsListener listener) {
        if (mLlytButtons != null) {
            if (txtTitle != null) {
                txtTitle.setVisibility(View.GONE);
            }
            mLlytButtons.setVisibility(View.VISIBLE);
            btnChangeLeft.setText(leftText);
            btnChangeRight.setText(rightText);

            onButtonsListener = listener;
        }
    }

    /**
     * Requires the view's context to be an Activity; with any other context the cast throws on
     * click.
     */
    private View.OnClickListener backOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ((Activity) getContext()).finish();
        }
    };

    /**
     * Marks left as selected (blue text, on border) and right as unselected (white text, off
     * border), then calls onLeft. The styling happens even with no listener.
     */
    private OnClickListener leftClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            btnChangeLeft.setBackgroundResource(R.drawable.border_center_left_on);
            btnChangeLeft.setTextColor(getResources().getColor(R.color.common_blue));
            btnChangeRight.setBackgroundResource(R.drawable.border_center_right_off);
            btnChangeRight.setTextColor(getResources().getColor(R.color.white));
            if (onButtonsListener != null) {
                onButtonsListener.onLeft();
            }
        }
    };

    /**
     * Mirror of the left handler: right becomes selected and onRight is called.
     */
    private OnClickListener rightClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            btnChangeRight.setBackgroundResource(R.drawable.border_center_right_on);
            btnChangeRight.setTextColor(getResources().getColor(R.color.common_blue));
            btnChangeLeft.setBackgroundResource(R.drawable.border_center_left_off);
            btnChangeLeft.setTextColor(getResources().getColor(R.color.white));
            if (onButtonsListener != null) {
                onButtonsListener.onRight();
            }
        }
    };

    /**
     * Sets the selected look without calling the listener. "1" selects left; any other value, null
     * included, selects right, so "2" and "" both highlight the right button.
     */
    public void setCurrentButton(String type) {
        if ("1".equals(type)) {
            btnChangeLeft.setBackgroundResource(R.drawable.border_center_left_on);
            btnChangeLeft.setTextColor(getResources().getColor(R.color.common_blue));
            btnChangeRight.setBackgroundResource(R.drawable.border_center_right_off);
            btnChangeRight.setTextColor(getResources().getColor(R.color.white));
        } else {
            btnChangeRight.setBackgroundResource(R.drawable.border_center_right_on);
            btnChangeRight.setTextColor(getResources().getColor(R.color.common_blue));
            btnChangeLeft.setBackgroundResource(R.drawable.border_center_left_off);
            btnChangeLeft.setTextColor(getResources().getColor(R.color.white));
        }
    }
}
