/*
 * Binds one selectable patient row. setBean looks up the child views and, when the bean is a
 * ChoosePatientList.ChooseSzPatient, fills in the avatar, name, sex with birthday, disease and
 * consult date, then draws the check image from the bean's selected flag. Tapping the image flips
 * that flag on the bean and asks mAdapter to refresh, so the next bind draws the new state.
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

public class ChoosePatientView extends BaseView {

	private CNImageView  avatar; 
	private TextView mNameTv, mSexTv, mDiseaseTv, mDataTv;
	private ImageView mCheckIv;
	/**
	 * The last bean bound here. The click listener reads this field at click time, so after the
	 * view is reused it toggles whichever bean the row shows now.
	 */
	private ChoosePatientList.ChooseSzPatient mChooseSzPatient;
	public ChoosePatientView(Context context) {
		super(context);
		init(context);
	}

	public ChoosePatientView(Context context, AttributeSet attrs) {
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


		// Other bean types leave the views untouched, so they keep whatever the previous bind
		// wrote.
		if (bean instanceof ChoosePatientList.ChooseSzPatient) {
			mChooseSzPatient = (ChoosePatientList.ChooseSzPatient) bean;

			String sex = mChooseSzPatient.getSex();

			avatar.loadImage(mChooseSzPatient.getPhoto(), ImageLoaderOptions.getAvatarOptions(sex));  
			mNameTv.setText(mChooseSzPatient.getPatient_name());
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
