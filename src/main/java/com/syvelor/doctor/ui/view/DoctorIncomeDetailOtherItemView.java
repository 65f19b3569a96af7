/*
 * Binds an income-detail row with its own "other item" layout, using the same
 * DoctorIncomeDetailList.DoctorIncomeDetail bean and steps as the consult-income row. setBean
 * copies the name, money and creation date straight into three text views, with no formatting or
 * checks.
 */
package com.syvelor.doctor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syvelor.doctor.bean.DoctorIncomeDetailList;
import com.syvelor.doctor.bean.Result;
import com.solrazo.app.doctor.R;

public class DoctorIncomeDetailOtherItemView extends BaseView {
	
	private TextView mNameTv,mMoneyTv,mDateTv;
	public DoctorIncomeDetailOtherItemView(Context context) {
		super(context);
		init(context);
	} 

	public DoctorIncomeDetailOtherItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_doctor_income_detail_other_item;
	}

	@Override
	public void setBean(Result bean, int position, int scrollState) {
		if (bean instanceof DoctorIncomeDetailList.DoctorIncomeDetail) {
			DoctorIncomeDetailList.DoctorIncomeDetail res = (DoctorIncomeDetailList.DoctorIncomeDetail) bean;
			// Views are found only after the type check passes, so a bean of another type leaves
			// the row as it was last drawn.
			mNameTv = (TextView) findViewById(R.id.name);
			mMoneyTv = (TextView) findViewById(R.id.money);
			mDateTv = (TextView) findViewById(R.id.date);
			 
			mNameTv.setText(res.getName());
			mMoneyTv.setText(res.getMoney());
			mDateTv.setText(res.getCreate_date());
			
			
		}

	}

}
