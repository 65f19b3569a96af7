/*
 * Binds a colleague row. When the bean is a ColleagueList.Colleague, setBean shows the photo, the
 * doctor name, and the department with the title on one line. Other bean types leave the views as
 * they were.
 */
package com.syvelor.doctor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syvelor.doctor.bean.ColleagueList;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.widget.CNImageView;
import com.solrazo.app.doctor.R;

public class ColleagueView extends BaseView {

	private CNImageView mAvatarIv; 
	private TextView mNameTv, mDepartmentTv;
	public ColleagueView(Context context) {
		super(context);
		init(context);
	}

	public ColleagueView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	@Override
	protected int getLayoutId(){ 
		return R.layout.view_colleague;
	} 

	@Override
	public void setBean(Result bean, int position, int scrollState) { 
		mAvatarIv = (CNImageView) findViewById(R.id.avatar);
		mNameTv = (TextView) findViewById(R.id.name); 
		mDepartmentTv = (TextView) findViewById(R.id.department);
		
		
		if (bean instanceof ColleagueList.Colleague) {
			ColleagueList.Colleague res = (ColleagueList.Colleague) bean; 
			  
			// Unlike the patient rows, no sex-based image options are passed to loadImage here.
			mAvatarIv.loadImage(res.getPhoto());
			mNameTv.setText(res.getDoctor_name());
			// Department and title are joined by four spaces inside a single text view.
			mDepartmentTv.setText(res.getDept_name()+"    "+res.getTitle_name());

		}
	}

}
