/*
 * Shows a centred, full-width dialog with one wheel of bank names and confirm and cancel texts. A
 * caller fills the wheel with setList. Confirm reads the wheel's current position from that same
 * list, dismisses, and writes the name into a text view of the host activity. The context given to
 * any constructor must be a BaseActivity, since both click handlers cast it before dismissing.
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
import com.syvelor.doctor.ui.myzone.money.BoundAccountActivity;
import com.syvelor.doctor.widget.wheel.WheelView;
import com.syvelor.doctor.widget.wheel.adaptets.ArrayWheelAdapter;
import com.solrazo.app.doctor.R;

import java.util.ArrayList;

public class SelectBankDialog extends Dialog{

    private Context mContext;
    private WheelView mBankWv;
    private TextView mEnsureTv;
    private TextView mCancelTv;
    /**
     * Starts empty and is replaced by setList; with no list set, confirm's lookup fails inside the
     * try below and the host's text stays unchanged.
     */
    private ArrayList<String> mBankList=new ArrayList<String>();
    private ArrayWheelAdapter<String> mBankArrayWheelAdapter;
    public SelectBankDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    public SelectBankDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    public SelectBankDialog(Context context){
        super(context);
        initView(context);
    }
    private void initView(Context context){
        mContext=context;
        Window w = this.getWindow(); 
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(lp);
        
        View view = View.inflate(context, R.layout.dialog_select_bank, null);
        mBankWv =(WheelView) view.findViewById(R.id.bank); 
        mEnsureTv =(TextView) view.findViewById(R.id.ensure);
        mCancelTv =(TextView) view.findViewById(R.id.cancel);

        // The listener fields are already assigned here, because field initialisers run after the
        // super constructor returns and before initView.
        mEnsureTv.setOnClickListener(mEnsureTvOnClickListener);
        mCancelTv.setOnClickListener(mCancelTvOnClickListener);

        setContentView(view);
    }
    private android.view.View.OnClickListener mEnsureTvOnClickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!((BaseActivity)mContext).isFinishing()) {
                dismiss();
                try {
                    // Wheel position matches list position because setList builds the adapter
                    // array in list order. Any failure here, such as a host that is not a
                    // BoundAccountActivity, is swallowed after the dialog has closed.
                    String bank=mBankList.get(mBankWv.getCurrentItem());
                    ((BoundAccountActivity)mContext).mUnionBankTv.setText(bank);
                } catch (Exception e) {
                }
            }
        }
    };

    private android.view.View.OnClickListener mCancelTvOnClickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!((BaseActivity)mContext).isFinishing()) {
                dismiss();
            }
        }
    };
    public void setList(ArrayList<String> list) {
        // An empty list is ignored, keeping the previous list and wheel contents; a null list
        // throws NullPointerException on size.
        if (list.size() == 0 ) return;
        mBankList = list;
        // The wheel gets a copied array: list [A, B, C] gives data [A, B, C], and wheel item 1
        // confirms B, while mBankList keeps the caller's list itself.
        String[] data = new String[list.size()];
        for(int i=0;i<list.size();i++){
            data[i]=list.get(i);
        }
        mBankArrayWheelAdapter = new ArrayWheelAdapter<String>(mContext,data);
        mBankWv.setViewAdapter(mBankArrayWheelAdapter);
    }
}
