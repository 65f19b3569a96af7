/*
 * Wraps a single ArticleCenterFragment in center_content under a top bar titled with the
 * article-center string, and forwards activity results to it. onActivityCreated reuses a child
 * that is already in the container after recreation and adds a new one only when none is found.
 */
package com.syvelor.doctor.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvelor.doctor.ui.base.BaseFragment;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;

public class TempThirdFragment extends BaseFragment{
	private TopBarView mTopbar;
	private ArticleCenterFragment mArticleCenterFragment;
	private FragmentTransaction mFragmentTransaction;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tmp_third, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTopbar = (TopBarView) getView().findViewById(R.id.topbar);
		mTopbar.config(R.string.title_article_center, false);
		mFragmentTransaction = getChildFragmentManager().beginTransaction();
		
		// Looked up by container id so a child restored by the child fragment manager is reused
		// rather than stacked with a duplicate.
		mArticleCenterFragment = (ArticleCenterFragment) getChildFragmentManager().findFragmentById(R.id.center_content);
		if (mArticleCenterFragment == null) {
			mArticleCenterFragment = new ArticleCenterFragment();
			mFragmentTransaction.add(R.id.center_content, mArticleCenterFragment);
		}
		mFragmentTransaction.commit();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed on by hand so the embedded fragment receives them. The null check
		// covers a result that arrives before onActivityCreated has set the field.
		if (mArticleCenterFragment != null) {
			mArticleCenterFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
