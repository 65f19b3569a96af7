package com.syvelor.doctor.ui.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * Pager of fixed fragments with their tab titles.
 *
 * A page that becomes the current one before its fragment is added to the activity (the first
 * page, or one coming back) is told it is visible only after the add has run: list fragments
 * start loading in setUserVisibleHint(true) and need their activity and views by then.
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

	private String[] mTitles;
	private Fragment[] mFragments;

	private int mPendingPrimaryPosition = -1;
	private Object mPendingPrimaryItem;

	public BaseFragmentPagerAdapter(FragmentManager fm, String[] titles, Fragment[] fragments) {
		super(fm);
		this.mTitles = titles;
		this.mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments[position];
	}

	@Override
	public int getCount() {
		return mFragments.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles[position];
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != null && !fragment.isAdded()) {
			mPendingPrimaryPosition = position;
			mPendingPrimaryItem = object;
			return;
		}
		mPendingPrimaryItem = null;
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		// Runs the pending add (commit and execute) first.
		super.finishUpdate(container);
		if (mPendingPrimaryItem != null) {
			Object item = mPendingPrimaryItem;
			mPendingPrimaryItem = null;
			super.setPrimaryItem(container, mPendingPrimaryPosition, item);
		}
	}
}
