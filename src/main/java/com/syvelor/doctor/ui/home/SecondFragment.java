/*
 * Hosts two child lists, consult and visit, behind a pair of toggle buttons, and keeps at most one
 * of them visible. setTabSelection is the single switch point: it restyles the buttons, recovers
 * children by tag from the child fragment manager, hides both, then adds the chosen child on first
 * use or shows and refreshes it. The starting tab comes from the hosting activity's intent, and
 * currentPage remembers the last choice so refreshFragment can apply it again. A receiver
 * registered in onAttach updates the button captions with counts broadcast by the child lists,
 * such as VisitListFragment.
 */
package com.syvelor.doctor.ui.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.syvelor.doctor.ui.base.BaseFragment;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.ScreenUtils;
import com.solrazo.app.doctor.R;

/**
 * 接诊页面
 */
public class SecondFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Intent extra read in onActivityCreated. Callers put CURRENT_INDEX_LEFT or
	 * CURRENT_INDEX_RIGHT under this key.
	 */
	public final static String CURRENT_INDEX_KEY = "second.fragment.index.key";
	public final static int CURRENT_INDEX_LEFT = 0;
	public final static int CURRENT_INDEX_RIGHT = 1;
	/**
	 * These tags let setTabSelection find children that the child fragment manager restored after
	 * recreation, instead of adding them a second time.
	 */
	private final static String TAG_CONSULT = "second.fragment.consult";
	private final static String TAG_VISIT = "second.fragment.visit";
	
	private Button btnLeft;
	private Button btnRight;
	
	private ConsultListFragment mConsultListFragment;
	private VisitListFragment mVisitListFragment;
	private FragmentTransaction ft;
	
	// 页面索引值
	private int currentPage = CURRENT_INDEX_LEFT;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_second, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Falls back to the left (consult) tab when the extra is absent.
		int tab = getActivity().getIntent().getIntExtra(CURRENT_INDEX_KEY, CURRENT_INDEX_LEFT);
		initView();
		setTabSelection(tab);
	}
	
	private void initView() {
		btnLeft = (Button) getView().findViewById(R.id.btn_left);
		btnRight = (Button) getView().findViewById(R.id.btn_right);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		// Each button gets a third of the screen width, so a 1080 px screen gives 360 px per
		// button.
		btnLeft.setWidth(ScreenUtils.getScreenWidth(getActivity()) / 3);
		btnRight.setWidth(ScreenUtils.getScreenWidth(getActivity()) / 3);
	}
	
	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 */
	private void setTabSelection(int index) {
		// Nothing can be selected until initView has bound the buttons.
		if (btnLeft == null) {
			return;
		}

		currentPage = index;
		// 每次选中之前先清楚掉上次的选中状态
		clearSelection();
		// The tag lookups run only while a field is null, so restored instances are reused after a
		// configuration change.
		if (mConsultListFragment == null) {
			mConsultListFragment = (ConsultListFragment) getChildFragmentManager().findFragmentByTag(TAG_CONSULT);
		}
		if (mVisitListFragment == null) {
			mVisitListFragment = (VisitListFragment) getChildFragmentManager().findFragmentByTag(TAG_VISIT);
		}
		// Each call starts and commits its own transaction. ft is never reused across calls.
		ft = getChildFragmentManager().beginTransaction();
		// 先隐藏掉所有Fragment，以防止有多个Fragment显示在界面上
		hideFragment(ft);

		// An index other than the two constants leaves both children hidden and both buttons in
		// their unselected style.
		switch (index) {
		case CURRENT_INDEX_LEFT:
			btnLeft.setBackgroundResource(R.drawable.border_center_left_on);
			btnLeft.setTextColor(getResources().getColor(R.color.common_blue));

			if (mConsultListFragment == null) {
				mConsultListFragment = new ConsultListFragment();
				ft.add(R.id.ffly_second_content, mConsultListFragment, TAG_CONSULT);
			} else {
				ft.show(mConsultListFragment);
				// Only a child that was already added gets refreshView here. A newly added child
				// is not refreshed by this method.
				mConsultListFragment.refreshView();
			}
			break;

		case CURRENT_INDEX_RIGHT:
			btnRight.setBackgroundResource(R.drawable.border_center_right_on);
			btnRight.setTextColor(getResources().getColor(R.color.common_blue));

			if (mVisitListFragment == null) {
				mVisitListFragment = new VisitListFragment();
				ft.add(R.id.ffly_second_content, mVisitListFragment, TAG_VISIT);
			} else {
				ft.show(mVisitListFragment);
				mVisitListFragment.refreshView();
			}
			break;
		}

		ft.commit();
	}

	private void hideFragment(FragmentTransaction ft) {
		if (mConsultListFragment != null) {
			ft.hide(mConsultListFragment);
		}

		if (mVisitListFragment != null) {
			ft.hide(mVisitListFragment);
		}
	}

	/**
	 * 切换时清空之前的选中状态
	 */
	private void clearSelection() {
		btnLeft.setBackgroundResource(R.drawable.border_center_left_off);
		btnLeft.setTextColor(getResources().getColor(R.color.white));

		btnRight.setBackgroundResource(R.drawable.border_center_right_off);
		btnRight.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public void onClick(View v) {
		// Starts at RIGHT, so any view id other than btn_left selects the right tab.
		int index = CURRENT_INDEX_RIGHT;
		switch (v.getId()) {
		case R.id.btn_left:
			index = CURRENT_INDEX_LEFT;
			break;
		case R.id.btn_right:
			index = CURRENT_INDEX_RIGHT;
			break;
		}
		setTabSelection(index);
	}
	
	@Override
	public void onAttach(Activity activity) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh.consult.fragment.title.action");
		filter.addAction("refresh.visit.fragment.title.action");
		// Registered on the activity so the title actions sent by the child lists through
		// getActivity().sendBroadcast reach this fragment. It is unregistered in onDestroyView.
		activity.registerReceiver(titleCountReceiver, filter);
		super.onAttach(activity);
	}
	
	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(titleCountReceiver);
		super.onDestroyView();
	}
	
	private BroadcastReceiver titleCountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent data) {
			if ("refresh.consult.fragment.title.action".equals(data.getAction())) {
				// Counts arrive as strings and are merged with the tab title by Func.getTitleCount
				// before they become the button text.
				String consultCount = data.getExtras().getString("consult_count");
				String left = Func.getTitleCount(getActivity().getString(R.string.chat_consult),consultCount);
				btnLeft.setText(left);
				
			}else if ("refresh.visit.fragment.title.action".equals(data.getAction())) {
				String visitCount = data.getExtras().getString("visit_count");
				String right = Func.getTitleCount(getActivity().getString(R.string.chat_visit),visitCount);
				btnRight.setText(right);
				
			} 
		}
	};
	
	/**
	 * Reselects only when the view exists. Running setTabSelection again shows the current child
	 * and calls refreshView on it.
	 */
	public void refreshFragment() {
		if (getView() != null) {
			setTabSelection(currentPage);
		}
	}
	
	/**
	 * 获取当前页面
	 * @return
	 */
	public int getCurrentPage() {
		return currentPage;
	}
	
	/**
	 * 设置当前页面
	 */
	public void setCurrentPage(int tab) {
		// Only stores the index. It takes effect on the next setTabSelection, for example through
		// refreshFragment.
		currentPage = tab;
	}
}
