/*
 * Binds each return visit from the base class list into a reused ReviewView and hands the row to
 * one DeleteComponent, built with the delete-visit protocol, so swipe deletion works on every row.
 * The delete callback is passed at bind time, so setDeleteCallback must be called before rows are
 * drawn or those rows get the old value.
 */
package com.syvelor.doctor.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.syvelor.doctor.bean.DoctorReviewList;
import com.syvelor.doctor.listener.DeleteCallback;
import com.syvelor.doctor.protocol.DelVisitProtocol;
import com.syvelor.doctor.ui.base.BaseListAdapter2;
import com.syvelor.doctor.ui.common.component.DeleteComponent;
import com.syvelor.doctor.ui.view.ReviewView;
import com.solrazo.app.doctor.R;

/**
 * 回访列表：每行是 ReviewView，左滑出删除菜单，确认后调用删除回访接口
 */
public class VisitListAdapter extends BaseListAdapter2<DoctorReviewList.DoctorReview> {

	private Context mContext;
	private DeleteComponent mDeleteComponent;
	private DeleteCallback mDeleteCallback;

	public VisitListAdapter(Context context) {
		mContext = context;
		mDeleteComponent = new DeleteComponent(context, new DelVisitProtocol(context));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new ReviewView(mContext);
		}
		DoctorReviewList.DoctorReview review = mList.get(position);
		((ReviewView) convertView).setBean(review, position, 0);
		// DeleteComponent reads the row position back from this tag when the delete succeeds.
		convertView.setTag(R.id.view_tag_position, position);
		// Called on every bind, reused rows included, so the row is rewired to the visit id it now
		// shows rather than the one it held before.
		mDeleteComponent.delete(convertView, review.getVisit_id(), mDeleteCallback);
		return convertView;
	}

	public void setDeleteCallback(DeleteCallback deleteCallback) {
		this.mDeleteCallback = deleteCallback;
	}
}
