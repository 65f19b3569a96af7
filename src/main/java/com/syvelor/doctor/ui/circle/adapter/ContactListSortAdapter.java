/*
 * Binds ContactMember rows into one item layout that holds two alternative blocks, plus
 * alphabetical section headers. Label "1" shows hospital, department and title, and tapping the
 * block opens the doctor profile. Label "0" shows a name and phone number with an invite button
 * that opens an SMS composer. A header letter is shown only on the first row whose sort key starts
 * with the same upper-cased character, so the list must be sorted by sort_key for each section to
 * be contiguous.
 */
package com.syvelor.doctor.ui.circle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.syvelor.doctor.bean.ContactMember;
import com.syvelor.doctor.ui.base.BaseListAdapter2;
import com.syvelor.doctor.ui.circle.DoctorInfoActivity;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.utils.ViewHolderHelper;
import com.solrazo.app.doctor.R;

public class ContactListSortAdapter extends BaseListAdapter2<ContactMember> implements SectionIndexer {

	private LayoutInflater inflater;
	/**
	 * The context is cast to Activity when the profile is opened, so the adapter must be built
	 * with an Activity context.
	 */
	private Context context;

	public ContactListSortAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are recycled across both row kinds, so each branch sets the visibility of both
		// blocks. Otherwise a reused row could show the previous member's block.
		if(convertView == null){ 
           convertView = inflater.inflate(R.layout.list_item_contact, null);
		}
		ContactMember contactMember = mList.get(position);
		TextView txtLetter = ViewHolderHelper.get(convertView, R.id.sort_key);
		LinearLayout llytLevel2 = ViewHolderHelper.get(convertView,R.id.llyt_level_2);
		LinearLayout llytLevel3 = ViewHolderHelper.get(convertView, R.id.llyt_level_3);
		
		if("1".equals(contactMember.getLabel())){
			llytLevel2.setVisibility(View.VISIBLE);
			llytLevel3.setVisibility(View.GONE);
			TextView txtName = ViewHolderHelper.get(convertView, R.id.name_level_2);
			TextView txtHospital = ViewHolderHelper.get(convertView, R.id.hospital);
			TextView txtDepartment = ViewHolderHelper.get(convertView, R.id.department);
			TextView txtType = ViewHolderHelper.get(convertView, R.id.type);
			
			txtName.setText(contactMember.getName());
			txtHospital.setText(contactMember.getHos_name());
			txtDepartment.setText(contactMember.getDept_name());
			txtType.setText(contactMember.getTitle_name());
			
			// The listener is set again on every bind, so a recycled row opens the member now
			// bound to it, not the one it showed before.
			llytLevel2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("doctor_id",contactMember.getDoctor_id());
					UIHelper.jumpTo((Activity)context, DoctorInfoActivity.class, bundle);
				}
			});
		}else if("0".equals(contactMember.getLabel())){
			llytLevel2.setVisibility(View.GONE);
			llytLevel3.setVisibility(View.VISIBLE);
			TextView txtName = ViewHolderHelper.get(convertView, R.id.name_level_3);
			TextView txtNumber = ViewHolderHelper.get(convertView, R.id.number);
			TextView txtInvite = ViewHolderHelper.get(convertView,R.id.invite);
			
			txtName.setText(contactMember.getName());
			txtNumber.setText(contactMember.getPhone());
			
			txtInvite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_SENDTO with an smsto URI opens the messaging app addressed to the
					// member's phone. The sms_body extra prefills the invite text followed by the
					// share link.
					Uri smsToUri = Uri.parse("smsto:" + contactMember.getPhone());
					Intent mIntent = new Intent(Intent.ACTION_SENDTO,smsToUri);
					String content = "我是" + UserUtil.getDoctor_name() + "，推荐您注册使用\"安康医生端APP\"，诊后咨询，轻松管控，专业便捷！点击注册下载!";
					String shareUrl = UserUtil.getShareUrl();
					mIntent.putExtra("sms_body", (content + shareUrl));
					context.startActivity(mIntent);
				}
			});
		}

		// An empty sort key makes charAt(0) throw. The catch hides the header for that row instead
		// of crashing the list.
		try{
			int section = getSectionForPosition(position);
			// Example: with sort keys "A", "a" and "B", the sections are 65, 65 and 66.
			// getPositionForSection(65) returns 0, so row 0 shows a header and row 1 hides it,
			// while row 2 is the first row with 66 and shows "B".
			if (position == getPositionForSection(section)) {
				txtLetter.setVisibility(View.VISIBLE);
				txtLetter.setText(contactMember.getSort_key());
			} else {
				txtLetter.setVisibility(View.GONE);
			}
		}catch(Exception e){
			e.printStackTrace();
			txtLetter.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the char code of the key's upper-cased first character, e.g. 'B' or 'b'
		// gives 66, matching the upper-cased comparison in getPositionForSection.
		return  mList.get(position).getSort_key().toUpperCase().charAt(0);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public int getPositionForSection(int section) {
		// This is a linear scan from the top on every call, and getView calls it for each bound
		// row. It returns -1 when no key starts with the section, and that never equals a valid
		// position.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mList.get(i).getSort_key();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
