/*
 * Binds contact rows for a selectable list: getView fills the name, phone and tick image from each
 * ContactMember, shows the sort-key header only on the first row of its section, and flips the
 * member's selection when the row is clicked. The SectionIndexer methods below supply the section
 * lookups that getView relies on for those headers.
 */
package com.syvelor.doctor.ui.myzone.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.syvelor.doctor.bean.ContactMember;
import com.syvelor.doctor.ui.base.BaseListAdapter2;
import com.solrazo.app.doctor.R;

/**
 * Contact picker rows with a tick per contact, grouped under sort-key headers. Each section is the
 * numeric char value of the upper-cased first character of a contact's sort key.
 */
public class InviteContactListAdapter extends BaseListAdapter2<ContactMember> implements
SectionIndexer{

	private LayoutInflater mInflarer;

	public InviteContactListAdapter(Context context) {
		mInflarer = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflarer.inflate(R.layout.view_invite_contact_list,
					null);
		}
		TextView sortKeyTv= (TextView) convertView.findViewById(R.id.sort_key);
		final ImageView checkIv=(ImageView) convertView.findViewById(R.id.check);
		TextView nameTv =(TextView) convertView.findViewById(R.id.name);
		TextView phoneTv =(TextView) convertView.findViewById(R.id.phone);
		
		final ContactMember res=mList.get(position);

		nameTv.setText(res.getName());
		phoneTv.setText(res.getPhone());
		if(res.isSelect()){
			checkIv.setImageResource(R.drawable.check_on);
		}else{
			checkIv.setImageResource(R.drawable.checked);
		}
		// A row opens its section only when it is the first row with the same upper-cased leading
		// character. For example, keys "anna" at position 0 and "Adam" at position 1 both give 'A'
		// (65); the scan returns 0, so only row 0 shows "anna" as a header. An empty sort key
		// makes charAt throw, and the catch hides the header.
		try {
			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section)) {
				sortKeyTv.setVisibility(View.VISIBLE);
				sortKeyTv.setText(res.getSort_key());
			} else {
				sortKeyTv.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sortKeyTv.setVisibility(View.GONE);
		}
		
		sortKeyTv.setFocusable(false);
		// The listener is set on each bind so it acts on this position's member even in a recycled
		// row; notifyDataSetChanged redraws the rows so the tick image follows the new state.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				res.setSelect(!res.isSelect());
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	@Override
	public int getPositionForSection(int section) {
		// This is a linear scan from the top, so the first matching row wins; it returns -1 when
		// no row starts with that character.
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
	public int getSectionForPosition(int position) {
		return mList.get(position).getSort_key().toUpperCase().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

}
