/*
 * Renders one list row per thanks entry: it reuses a recycled view when one is given, reads the
 * entry at that position from the inherited mList, and fills a label, a price and a remote logo
 * image. Entries whose thanks type is "1" or "2" get the default text color. Every other type,
 * including null, is drawn in blue.
 */
package com.syvelor.doctor.ui.mypatient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvelor.doctor.bean.PatientThanksDetailList;
import com.syvelor.doctor.ui.base.BaseListAdapter2;
import com.syvelor.doctor.utils.ImageLoaderOptions;
import com.syvelor.doctor.utils.ViewHolderHelper;
import com.syvelor.doctor.widget.CNImageView;
import com.solrazo.app.doctor.R;

public class ThanksImagesAdapter extends BaseListAdapter2<PatientThanksDetailList.TypeList> {

	private Context context;
	private LayoutInflater inflater;

	public ThanksImagesAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation runs only for a fresh row, and a reused row keeps whatever text and colors its
		// last entry set, so every field below is written again each time.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_thinks, parent,
					false);
		}
		PatientThanksDetailList.TypeList typeList = mList.get(position);

		TextView txtLabel = (TextView) ViewHolderHelper.get(convertView,
				R.id.txt_label);
		CNImageView imgvLogo = (CNImageView) ViewHolderHelper.get(convertView,
				R.id.imgv_logo);
		TextView txtPrice = (TextView) ViewHolderHelper.get(convertView,
				R.id.txt_price);

		// Both branches set the color on both text views, so a recycled row never keeps the
		// previous entry's color. Calling equals on the literal keeps a null type from throwing; a
		// null type takes the blue branch.
		if ("1".equals(typeList.getThanks_type())
				|| "2".equals(typeList.getThanks_type())) {
			txtLabel.setTextColor(context.getResources().getColor(
					R.color.TextColor_Default));
			txtPrice.setTextColor(context.getResources().getColor(
					R.color.TextColor_Default));
		} else {
			txtLabel.setTextColor(context.getResources().getColor(
					R.color.common_blue));
			txtPrice.setTextColor(context.getResources().getColor(
					R.color.common_blue));
		}
		
		txtLabel.setText(typeList.getThanks_label());
		txtPrice.setText(typeList.getThanks_price());
		imgvLogo.loadImage(typeList.getThanks_type_url(),
				ImageLoaderOptions.getDefaultImageOptions());
		return convertView;
	}

}
