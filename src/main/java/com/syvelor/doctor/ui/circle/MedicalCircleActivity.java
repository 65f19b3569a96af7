package com.syvelor.doctor.ui.circle;

import android.os.Bundle;
import android.view.View;

import com.syvelor.doctor.bean.ContactMember;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.myzone.user.InviteContactListActivity;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;

import java.util.ArrayList;

/**
 * 人脉圈：同事圈、校友圈、通讯录、推荐医生四个入口
 */
public class MedicalCircleActivity extends BaseActivity implements View.OnClickListener {

	private TopBarView mTopbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_circle);

		mTopbar = (TopBarView) findViewById(R.id.topbar);
		mTopbar.config("人脉圈");

		findViewById(R.id.colleague_circle).setOnClickListener(this);
		findViewById(R.id.classmate_circle).setOnClickListener(this);
		findViewById(R.id.contact_list).setOnClickListener(this);
		findViewById(R.id.recommend_circle).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.colleague_circle:
			UmengEvents.onEvent(mActivity, UmengEvents.COLLEAGUES);
			UIHelper.jumpTo(mActivity, ColleagueCircleActivity.class);
			break;
		case R.id.classmate_circle:
			UmengEvents.onEvent(mActivity, UmengEvents.SCHOOLMATES);
			UIHelper.jumpTo(mActivity, AlumniCircleActivity.class);
			break;
		case R.id.contact_list:
			UmengEvents.onEvent(mActivity, UmengEvents.CONTACT_LIST);
			// 手机通讯录(InviteContactListActivity 需要已选联系人列表 "list")
			Bundle bundle = new Bundle();
			bundle.putSerializable("list", new ArrayList<ContactMember>());
			UIHelper.jumpTo(mActivity, InviteContactListActivity.class, bundle);
			break;
		case R.id.recommend_circle:
			UmengEvents.onEvent(mActivity, UmengEvents.RECOMMENDED_DOCTORS);
			UIHelper.jumpTo(mActivity, RecommendListActivity.class);
			break;
		default:
			break;
		}
	}
}
