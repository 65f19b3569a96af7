/*
 * Inflates a panel pair, day and month, each with a label and a count, and turns a tap on either
 * panel into navigation to the patient screen. The host sets a base page type with setType. The
 * click listener maps that base type to its day or month variant, depending on which panel was
 * tapped, and passes the result to SkipActivity.go2Patient. The text setters only write into the
 * inflated TextViews, which both constructors set up through init.
 */
package com.syvelor.doctor.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvelor.doctor.ui.base.SkipActivity;
import com.solrazo.app.doctor.R;

public class PatientDayAndMonthCount extends RelativeLayout {

    public final static String PATIENT_PAGE_COUNT_KEY = "patient.page.count.key";

    public final static String PATIENT_PAGE_TYPE_KEY = "patient.page.type.key";
    /**
     * The base types are 0, 3 and 6 (consult, attention, thanks), and each is followed by its day
     * and month variant, so day is base plus 1 and month is base plus 2; the listener spells this
     * mapping out case by case.
     */
    public final static int PATIENT_PAGE_TYPE_CONSULT = 0;
    public final static int PATIENT_PAGE_TYPE_DAY_CONSULT = 1;
    public final static int PATIENT_PAGE_TYPE_MONTH_CONSULT = 2;
    public final static int PATIENT_PAGE_TYPE_ATTENTION = 3;
    public final static int PATIENT_PAGE_TYPE_DAY_ATTENTION = 4;
    public final static int PATIENT_PAGE_TYPE_MONTH_ATTENTION = 5;
    public final static int PATIENT_PAGE_TYPE_THANKS = 6;
    public final static int PATIENT_PAGE_TYPE_DAY_THANKS = 7;
    public final static int PATIENT_PAGE_TYPE_MONTH_THANKS = 8;
    public final static int PATIENT_PAGE_TYPE_ALL = 9;


    private RelativeLayout mDayLayout;
    private RelativeLayout mMonthLayout;
    private TextView mDayLabelTxt;
    private TextView mDayCountTxt;
    private TextView mMonthLabelTxt;
    private TextView mMonthCountTxt;
    /**
     * Defaults to consult, so a tap on the day panel before any setType call navigates with type 1
     * (PATIENT_PAGE_TYPE_DAY_CONSULT).
     */
    private int page_type = PATIENT_PAGE_TYPE_CONSULT;

    public PatientDayAndMonthCount(Context context) {
        super(context);
        init();
    }

    public PatientDayAndMonthCount(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's children directly to this view, which is
        // why the findViewById calls on this view find them next.
        inflater.inflate(R.layout.view_patient_day_and_month_count, this);

        mDayLayout = (RelativeLayout) findViewById(R.id.rlyt_day);
        mMonthLayout = (RelativeLayout) findViewById(R.id.rlyt_month);
        mDayLabelTxt = (TextView) findViewById(R.id.txt_day_label);
        mDayCountTxt = (TextView) findViewById(R.id.txt_day_count);
        mMonthLabelTxt = (TextView) findViewById(R.id.txt_month_label);
        mMonthCountTxt = (TextView) findViewById(R.id.txt_month_count);

        // Both panels share one listener, which tells them apart by identity in onClick.
        mDayLayout.setOnClickListener(onClickListener);
        mMonthLayout.setOnClickListener(onClickListener);

    }

    /**
     * Field initializers run right after super() in each constructor and before init(), so this
     * listener already exists when init registers it.
     */
    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Starting from the current type means a type with no case below, such as a day or
            // month variant or ALL (9), is passed through unchanged.
            int type = page_type;
            // Any view other than mDayLayout counts as the month panel; only the two panels have
            // this listener.
            if (v == mDayLayout) {
                // For example, page_type 3 tapped on the day panel gives 4, and tapped on the
                // month panel gives 5.
                switch (page_type) {
                    case PATIENT_PAGE_TYPE_CONSULT:
                        type = PATIENT_PAGE_TYPE_DAY_CONSULT;
                        break;
                    case PATIENT_PAGE_TYPE_ATTENTION:
                        type = PATIENT_PAGE_TYPE_DAY_ATTENTION;
                        break;
                    case PATIENT_PAGE_TYPE_THANKS:
                        type = PATIENT_PAGE_TYPE_DAY_THANKS;
                        break;
                }
            } else {
                switch (page_type) {
                    case PATIENT_PAGE_TYPE_CONSULT:
                        type = PATIENT_PAGE_TYPE_MONTH_CONSULT;
                        break;
                    case PATIENT_PAGE_TYPE_ATTENTION:
                        type = PATIENT_PAGE_TYPE_MONTH_ATTENTION;
                        break;
                    case PATIENT_PAGE_TYPE_THANKS:
                        type = PATIENT_PAGE_TYPE_MONTH_THANKS;
                        break;
                }
            }


            // The context must be an Activity, because otherwise this cast throws
            // ClassCastException.
            SkipActivity.go2Patient((Activity) getContext(),type);
        }
    };


    public void setDayCountText(String text) {
        mDayCountTxt.setText(text);
    }


    public void setDayLabelText(String text) {
        mDayLabelTxt.setText(text);
    }

    /**
     * This overload hands a string resource id to TextView.setText(int), which looks the text up
     * in resources.
     */
    public void setDayLabelText(int text) {
        mDayLabelTxt.setText(text);
    }

    public void setMonthCountText(String text) {
        mMonthCountTxt.setText(text);
    }

    public void setMonthLabelText(String text) {
        mMonthLabelTxt.setText(text);
    }

    public void setMonthLabelText(int text) {
        mMonthLabelTxt.setText(text);
    }

    /**
     * Changes only where later taps navigate and leaves the shown text as it is.
     */
    public void setType(int type){
        this.page_type = type;
    }
}
