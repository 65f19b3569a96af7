/*
 * Binds one row of the patient list used for choosing and searching. setBean finds the child
 * views, casts the bean to Patient and copies photo, name, sex, label, age and the selected flag
 * into them. The sex value is also passed to ImageLoaderOptions.getAvatarOptions to build the
 * avatar image options.
 */
package com.syvelor.doctor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvelor.doctor.bean.Patient;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.ImageLoaderOptions;
import com.syvelor.doctor.widget.CNImageView;
import com.solrazo.app.doctor.R;

/**
 * 选择 、搜索 患者列表
 *
 */
public class ChooseSeachPatientView extends BaseView {
 
	private CNImageView mAvatarIv;
	private TextView mNameTv,mSexTv,mAgeTv,mLabelTv;
	private CheckBox mCheckBox;
 
	public ChooseSeachPatientView(Context context) {
		super(context);
		init(context);
	}

	public ChooseSeachPatientView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	@Override
	protected int getLayoutId(){ 
		return R.layout.view_patient_search;
	} 

	@Override
	public void setBean(Result bean, int position, int scrollState) {
		mAvatarIv = (CNImageView) findViewById(R.id.avatar);
		mNameTv = (TextView) findViewById(R.id.name); 
		mSexTv = (TextView) findViewById(R.id.sex);
		mAgeTv = (TextView) findViewById(R.id.age);
		mLabelTv = (TextView) findViewById(R.id.label);
		mCheckBox = (CheckBox) findViewById(R.id.ckb_choose);
		
		// There is no type check here: a bean that is not a Patient makes this cast throw
		// ClassCastException.
		Patient res = (Patient) bean;
		
		String sex = res.getPatient_sex();
		
		mAvatarIv.loadImage(res.getPatient_photo(), ImageLoaderOptions.getAvatarOptions(sex));	
		mNameTv.setText(res.getPatient_name());
		mSexTv.setText(sex);
		mLabelTv.setText(res.getLabel_name());
		
		// An empty age clears the text view, so a reused row does not show the previous
		// patient's age.
		if(Func.isNotEmpty(res.getPatient_age()))
		{
			mAgeTv.setText(res.getPatient_age());
		}
		else
		{
			mAgeTv.setText("");
		}
		
		// This only mirrors the bean's flag; this view sets no listener on the checkbox.
		mCheckBox.setChecked(res.isChecked());
		
 
	}

}
