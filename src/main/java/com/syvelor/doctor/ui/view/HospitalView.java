/*
 * Binds a hospital list row. For a HospitalList.Hospital bean, setBean looks up the name and level
 * text views, then shows the hospital name and its grade in parentheses. The view keeps no fields,
 * so both lookups happen on every bind.
 */
package com.syvelor.doctor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syvelor.doctor.bean.HospitalList;
import com.syvelor.doctor.bean.Result;
import com.solrazo.app.doctor.R;

/**
 * 医院列表项
 *
 */
public class HospitalView extends BaseView {
	
	
	public HospitalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HospitalView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void setBean(Result bean, int position, int scrollState) {
    	
    	
    	if(bean instanceof HospitalList.Hospital)
    	{
    		 HospitalList.Hospital hospital = (HospitalList.Hospital) bean;

             TextView nameTv = (TextView) findViewById(R.id.name);
             TextView levelTv = (TextView) findViewById(R.id.level); 

             nameTv.setText(hospital.getHospital_name());
             // A grade A shows as "(A)"; a null grade shows as "(null)" through string
             // concatenation.
             levelTv.setText("("+hospital.getHospital_grade()+")"); 
    	}
       
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_hospital;
    }
}
