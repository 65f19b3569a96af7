/*
 * Shows the list of visited patients by hosting a VisitListFragment in R.id.content. The title is
 * built from the title_visit_record string and the all_count intent extra through
 * Func.getTitleCount.
 */
package com.syvelor.doctor.ui.myzone.user;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.home.VisitListFragment;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;

/**
 * 已访患者
 *
 */
public class VisitPatientRecordActivity extends BaseActivity {
	
	private FragmentTransaction mFragmentTransaction;
	private VisitListFragment mVisitListFragment;
	private TopBarView mTopBarView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_patient_record);

		String count = getIntent().getStringExtra("all_count");
		
		this.mTopBarView = (TopBarView) findViewById(R.id.topbar);
		this.mTopBarView.config(Func.getTitleCount(getString(R.string.title_visit_record),count));
		
		// The fragment is added only on first creation. After recreation the fragment manager has
		// already restored it, so it is looked up by container id rather than adding a duplicate.
		if (savedInstanceState == null) {
			mFragmentTransaction = getSupportFragmentManager().beginTransaction();
			mVisitListFragment = new VisitListFragment();
			mFragmentTransaction.add(R.id.content, this.mVisitListFragment).commit();
		} else {
			mVisitListFragment = (VisitListFragment) getSupportFragmentManager().findFragmentById(R.id.content);
		}
	}
}
