/*
 * Binds one row for choosing a patient, using the same layout, bean type and steps as
 * ChoosePatientView. setBean fills avatar, name, sex with birthday, disease and consult date from
 * a ChoosePatientList.ChooseSzPatient and draws the check image from its flag. A tap on that image
 * flips the flag and calls mAdapter.notifyDataSetChanged; the rebind that follows swaps the
 * drawable.
 */
package com.syvelor.doctor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvelor.doctor.bean.ChoosePatientList;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.utils.ImageLoaderOptions;
import com.syvelor.doctor.widget.CNImageView;
import com.solrazo.app.doctor.R;

/**
 * 选择随诊患者
 *
 */
public class ChooseZzPatientView extends BaseView {
	
	private CNImageView  avatar; 
	private TextView mNameTv, mSexTv, mDiseaseTv, mDataTv;
	private ImageView mCheckIv;
	/**
	 * Shared with the click listener, which reads it only when tapped, so a recycled row toggles
	 * the bean it was bound to last.
	 */
	private ChoosePatientList.ChooseSzPatient mChooseSzPatient;
	
	public ChooseZzPatientView(Context context) {
		super(context);
		init(context);
	}

	public ChooseZzPatientView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	@Override
	protected int getLayoutId(){ 
		return R.layout.view_choose_patient;
	} 

	@Override
	public void setBean(Result bean, int position, int scrollState) { 

		avatar = (CNImageView) findViewById(R.id.avatar);
		mNameTv = (TextView) findViewById(R.id.name); 
		mSexTv = (TextView) findViewById(R.id.sex);
		mDiseaseTv = (TextView) findViewById(R.id.disease);
		mDataTv = (TextView) findViewById(R.id.data); 
		mCheckIv = (ImageView) findViewById(R.id.check);


		// Any other bean type leaves the previous contents in place.
		if (bean instanceof ChoosePatientList.ChooseSzPatient) {
			mChooseSzPatient = (ChoosePatientList.ChooseSzPatient) bean;
			String sex = mChooseSzPatient.getSex();

			avatar.loadImage(mChooseSzPatient.getPhoto(), ImageLoaderOptions.getAvatarOptions(sex));  
			mNameTv.setText(mChooseSzPatient.getPatient_name());
			// Sex S and birthday B show as "(S/B)". A null part shows as "null" through string
			// concatenation.
			mSexTv.setText("("+sex+"/"+mChooseSzPatient.getBirthday()+")");
			mDiseaseTv.setText(mChooseSzPatient.getDisease_name());
			mDataTv.setText(mChooseSzPatient.getConsult_date());

			if(mChooseSzPatient.isCheck())
				mCheckIv.setImageResource(R.drawable.circle_check_on);
			else
				mCheckIv.setImageResource(R.drawable.circle_check_off);
			
			mCheckIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mChooseSzPatient.setCheck(!mChooseSzPatient.isCheck());
					mAdapter.notifyDataSetChanged(); 
				}
			});

		}
	}

}
