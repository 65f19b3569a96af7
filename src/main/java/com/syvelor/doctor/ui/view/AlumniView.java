/*
 * Shows one alumni entry, filling the avatar, name, department with title, and hospital of the
 * inflated layout from an AlumniList.Alumni result.
 */
package com.syvelor.doctor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syvelor.doctor.bean.AlumniList;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.widget.CNImageView;
import com.solrazo.app.doctor.R;

public class AlumniView extends BaseView {

	private CNImageView mAvatarIv;
	private TextView mNameTv;
	private TextView mDepartmentTv;
	private TextView mHospitalTv;

	public AlumniView(Context context) {
		super(context);
		init(context);
	}

	public AlumniView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_alumni;
	}

	@Override
	public void setBean(Result result, int position, int scrollState) {
		// Child views are looked up on each bind, after init has added the inflated layout; a
		// result of any other type leaves the views as they were.
		mAvatarIv = (CNImageView) findViewById(R.id.avatar);
		mNameTv = (TextView) findViewById(R.id.name);
		mDepartmentTv = (TextView) findViewById(R.id.department);
		mHospitalTv = (TextView) findViewById(R.id.hospital);
		
		if (result instanceof AlumniList.Alumni) {
			// Department and title are joined on one line with four spaces between them.
			AlumniList.Alumni res = (AlumniList.Alumni) result;
			//头像
			mAvatarIv.loadImage(res.getPhoto());
			//姓名
			mNameTv.setText(res.getDoctor_name());
			//科室
			mDepartmentTv.setText(res.getDept_name() + "    " + res.getTitle_name());
			//医院
			mHospitalTv.setText(res.getHospital_name());
		}
	}

}
