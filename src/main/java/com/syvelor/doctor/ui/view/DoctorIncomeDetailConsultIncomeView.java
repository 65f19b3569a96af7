/*
 * Binds an income-detail row for consultation income. For a
 * DoctorIncomeDetailList.DoctorIncomeDetail bean, setBean shows the name, money and creation date
 * exactly as the bean returns them, with no formatting. The child views are looked up only inside
 * the type check, so a bean of another type leaves the row unchanged.
 */
package com.syvelor.doctor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syvelor.doctor.bean.DoctorIncomeDetailList;
import com.syvelor.doctor.bean.Result;
import com.solrazo.app.doctor.R;

public class DoctorIncomeDetailConsultIncomeView extends BaseView {
	
	private TextView mNameTv,mMoneyTv,mDateTv;
	public DoctorIncomeDetailConsultIncomeView(Context context) { 
		super(context);
		init(context);
	} 

	public DoctorIncomeDetailConsultIncomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_doctor_income_detail_consult_income;
	}

	@Override
	public void setBean(Result bean, int position, int scrollState) {
		if (bean instanceof DoctorIncomeDetailList.DoctorIncomeDetail) {
			DoctorIncomeDetailList.DoctorIncomeDetail res = (DoctorIncomeDetailList.DoctorIncomeDetail) bean;
			// These lookups run on every matching bind, and the fields hold the latest results.
			mNameTv = (TextView) findViewById(R.id.name);
			mMoneyTv = (TextView) findViewById(R.id.money);
			mDateTv = (TextView) findViewById(R.id.date);
			 
			mNameTv.setText(res.getName());
			mMoneyTv.setText(res.getMoney());
			mDateTv.setText(res.getCreate_date()); 			 
			
		}
	}

}
