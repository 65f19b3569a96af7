/*
 * Shows the signed-in doctor's profile header above an expandable menu list whose groups are all
 * expanded and cannot be collapsed. onActivityCreated inflates the header, binds its views and
 * fills them through updateView, then attaches the header to the ExpandableListView. The list
 * adapter is built from the shared mAppContext.mineList, either right away or, if that list is
 * still null, on a later updateView call. updateView reads profile and certification data from
 * UserUtil and mAppContext.consultStatu, so callers can run it again whenever those values change.
 */
package com.syvelor.doctor.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.listener.IconOnClickListener;
import com.syvelor.doctor.ui.base.BaseFragment;
import com.syvelor.doctor.ui.home.componet.MyZoneListAdapter;
import com.syvelor.doctor.ui.myzone.user.MyInfoActivity;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.widget.CircleImageView;
import com.solrazo.app.doctor.R;

import java.util.Map;

public class MyZoneListFragment extends BaseFragment {	
	private CircleImageView mAvatarIv;
	private ImageView mDoctorStateIv;
	private TextView mNameTv;
	private TextView mDepartmentTv;
	private TextView mTypeTv;
	
	private ExpandableListView listView;
	private MyZoneListAdapter adapter;
	private View headerView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_myzone_list, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Inflated with a null parent so it can be passed to addHeaderView. It must be assigned
		// before initHeaderView, because updateView does nothing while headerView is null.
		headerView = LayoutInflater.from(mActivity).inflate(R.layout.include_myzone_info, null, false);
		// The updateView call inside initHeaderView fills the header here but skips building the
		// list, because listView is still null at this point.
		initHeaderView(headerView);
		
		listView = (ExpandableListView) getView().findViewById(R.id.exlvw_myzone);
		listView.setGroupIndicator(null);
		// The header is added before initListView sets any adapter, which older ListView versions
		// require.
		listView.addHeaderView(headerView);
		
		// When mineList is null, no adapter is set yet; updateView builds it once mineList arrives.
		if (mAppContext.mineList != null) {
			initListView();
		}
	}
	
	private void initHeaderView(View view) {
		mAvatarIv = (CircleImageView) view.findViewById(R.id.avatar);
		mDoctorStateIv = (ImageView) view.findViewById(R.id.doctor_state);
		mNameTv = (TextView) view.findViewById(R.id.name);
		mDepartmentTv = (TextView) view.findViewById(R.id.department);
		mTypeTv = (TextView) view.findViewById(R.id.type);
		updateView();
		// Tapping anywhere on the header logs the personal_info event and opens MyInfoActivity.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengEvents.onEvent(mAppContext, "personal_info");
				UIHelper.jumpTo(getActivity(), MyInfoActivity.class);
			}
		});
	}
	
	private void initListView() {
		adapter = new MyZoneListAdapter(mActivity, mAppContext.mineList);
		listView.setAdapter(adapter);
		// Expands every group once, so a mineList of 3 groups expands groups 0, 1 and 2. The group
		// click listener below then keeps them expanded.
		for (int i=0; i<mAppContext.mineList.size();i++){
			listView.expandGroup(i);
		}
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the click, so the list never collapses or toggles a
				// group.
				return true;
			}
		});
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Each child is cast to a string map, and IconOnClickListener.go2Activity chooses
				// the destination from it. Returning false leaves the list's default child-click
				// handling in place.
				Map<String, String> map = (Map<String, String>) adapter.getChild(groupPosition, childPosition);
				IconOnClickListener.go2Activity(mActivity, map);
				return false;
			}
		});
	}
	
	public void updateView() {
		if (headerView != null) {
			mAvatarIv.loadImage(UserUtil.getPhoto(), R.drawable.infobase_avatar);
			mNameTv.setText(UserUtil.getDoctor_name());
			mDepartmentTv.setText(UserUtil.getDept_name());
			mTypeTv.setText(UserUtil.getTitle_name());
			
			// Badge precedence: "1" hides the badge and "2" shows the unauthenticated image.
			// Otherwise, only when isMsgComplete holds, a passed check shows the stop-consult
			// image for consultStatu "2" and hides the badge in every other case. A failed check
			// shows the checking image. If no branch matches, the badge keeps its previous state.
			String msgComplete = UserUtil.getMsgComplete();
			if("1".equals(msgComplete)){
				//已认证
				mDoctorStateIv.setVisibility(View.GONE);
			}else if("2".equals(msgComplete)){
				//未认证
				mDoctorStateIv.setVisibility(View.VISIBLE);
				mDoctorStateIv.setImageDrawable(getResources().getDrawable(R.drawable.doctor_state_unauthenticated));
			}else if(UserUtil.isMsgComplete()){
				if(UserUtil.isPassCheck()){
					//可接诊
					if("2".equals(mAppContext.consultStatu)){
						//停止接诊
						mDoctorStateIv.setVisibility(View.VISIBLE);
						mDoctorStateIv.setImageDrawable(getResources().getDrawable(R.drawable.doctor_state_stop_consult));
					}else {
						mDoctorStateIv.setVisibility(View.GONE);
					}
				}else{
					//审核中
					mDoctorStateIv.setVisibility(View.VISIBLE);
					mDoctorStateIv.setImageDrawable(getResources().getDrawable(R.drawable.doctor_state_checking));
				}
			}
			// Builds the list lazily, once mineList has arrived and the list view exists. After
			// that adapter is non-null, so repeated updateView calls never rebuild it.
			if (adapter == null && listView != null && mAppContext.mineList != null) {
				initListView();
			}
		}
	}
}
