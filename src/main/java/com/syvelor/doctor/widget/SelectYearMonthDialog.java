/*
 * Shows a centred, full-width dialog with a year wheel and a month wheel. Years are computed once
 * at construction, from 2015 through the current calendar year, and the year wheel opens on the
 * latest one. Confirm joins the picked year and a zero-padded month into a yyyyMM string and hands
 * it to the host activity's updateView, so the context must be a BusinessStatisticsActivity.
 * Cancel only closes.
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

import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.myzone.user.BusinessStatisticsActivity;
import com.syvelor.doctor.widget.wheel.WheelView;
import com.syvelor.doctor.widget.wheel.adaptets.ArrayWheelAdapter;
import com.solrazo.app.doctor.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 选择年月信息的控件
 * 
 */
public class SelectYearMonthDialog extends Dialog {

    /**
     * First year offered; initYearData counts up from here to the device's current year.
     */
    private final int STATR_YEAR = 2015;

    private Context mContext;

    private WheelView mYearWv;
    private WheelView mMonthWv;

    private TextView mEnsureTv;
    private TextView mCancelTv;

    /**
     * Fallback years, kept only when initYearData produces nothing, which happens when the device
     * clock reads a year before the start year.
     */
    private String[] mYearList = { "2015", "2016" };
    private String[] mMonthList = { "1", "2", "3", "4", "5", "6", "7", "8",
            "9", "10", "11", "12" };

    public SelectYearMonthDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    public SelectYearMonthDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    public SelectYearMonthDialog(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        Window w = this.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(lp);

        // Must run before the year adapter is built below, because that adapter reads mYearList.
        initYearData();

        View view = View.inflate(context, R.layout.widget_select_year_month_dialog, null);
        mYearWv = (WheelView) view.findViewById(R.id.year);
        mMonthWv = (WheelView) view.findViewById(R.id.month);

        mEnsureTv = (TextView) view.findViewById(R.id.ensure);
        mCancelTv = (TextView) view.findViewById(R.id.cancel);

        mYearWv.setViewAdapter(new ArrayWheelAdapter<String>(context,
                mYearList));
        // Selects the newest year, e.g. index 2 of [2015, 2016, 2017]; the month wheel's position
        // is not set here.
        mYearWv.setCurrentItem(mYearList.length - 1);
        mMonthWv.setViewAdapter(new ArrayWheelAdapter<String>(context,
                mMonthList));

        setContentView(view);

        mEnsureTv.setOnClickListener(mEnsureTvOnClickListener);
        mCancelTv.setOnClickListener(mCancelTvOnClickListener);
    }

    private void initYearData() {
        ArrayList<String> yearList = new ArrayList<String>();
        int curYear = Calendar.getInstance().get(Calendar.YEAR);
        // Inclusive bound: in 2017 this adds 2015, 2016 and 2017, giving three entries.
        for (int i = STATR_YEAR; i <= curYear; i++) {
            yearList.add(String.valueOf(i));
        }
        String[] list = new String[yearList.size()];
        for (int i = 0; i < yearList.size(); i++) {
            list[i] = yearList.get(i);
        }
        // list is never null here, so only the empty case matters, and in that case the defaults
        // stay.
        if (list != null && list.length > 0) {
            mYearList = list;
        }
    }

    private View.OnClickListener mEnsureTvOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String year = mYearList[mYearWv.getCurrentItem()];
            String month = mMonthList[mMonthWv.getCurrentItem()];
            // Pads single-digit months: wheel item 2 reads 3 and becomes 03, so with year 2016 the
            // host receives 201603.
            if (month.length() == 1) {
                month = "0" + month;
            }
            ((BusinessStatisticsActivity) mContext).updateView(year + month);
            if (!((BaseActivity) mContext).isFinishing()) {
                dismiss();
            }
        }
    };

    private View.OnClickListener mCancelTvOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!((BaseActivity) mContext).isFinishing()) {
                dismiss();
            }
        }
    };

}
