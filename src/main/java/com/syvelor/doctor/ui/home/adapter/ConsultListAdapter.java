/*
 * Binds each consult from the base class list into a reused ConsultView and hands the row to one
 * DeleteComponent, built with the delete-consult protocol, so swipe deletion works on every row.
 * The delete callback is passed at bind time, so setDeleteCallback must be called before rows are
 * drawn or those rows get the old value.
 */
package com.syvelor.doctor.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.syvelor.doctor.bean.ConsultList;
import com.syvelor.doctor.listener.DeleteCallback;
import com.syvelor.doctor.protocol.DelConsultProtocol;
import com.syvelor.doctor.ui.base.BaseListAdapter2;
import com.syvelor.doctor.ui.common.component.DeleteComponent;
import com.syvelor.doctor.ui.view.ConsultView;
import com.solrazo.app.doctor.R;

/**
 * 咨询列表：每行是 ConsultView，左滑出删除菜单，确认后调用删除咨询接口
 */
public class ConsultListAdapter extends BaseListAdapter2<ConsultList.Consult> {

	private Context mContext;
	private DeleteComponent mDeleteComponent;
	private DeleteCallback mDeleteCallback;

	public ConsultListAdapter(Context context) {
		mContext = context;
		mDeleteComponent = new DeleteComponent(context, new DelConsultProtocol(context));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new ConsultView(mContext);
		}
		ConsultList.Consult consult = mList.get(position);
		((ConsultView) convertView).setBean(consult, position, 0);
		// DeleteComponent reads the row position back from this tag when the delete succeeds.
		convertView.setTag(R.id.view_tag_position, position);
		// Called on every bind, reused rows included, so the row is rewired to the consult id it
		// now shows rather than the one it held before.
		mDeleteComponent.delete(convertView, consult.getId(), mDeleteCallback);
		return convertView;
	}

	public void setDeleteCallback(DeleteCallback deleteCallback) {
		this.mDeleteCallback = deleteCallback;
	}
}
