/*
 * Shows one flat list mixing letter headers and patients from the caller's MyPatientList, reading
 * mData.getList() on every call so the caller's in-place changes appear after
 * notifyDataSetChanged. One layout serves both kinds: getView shows the header part or the info
 * part and hides the other. Clicking a patient logs an event and opens the patient record with the
 * doctor and patient ids. getPositionForSection maps a letter to the position of its header row.
 */
package com.syvelor.doctor.ui.mypatient.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvelor.doctor.bean.MyPatientList;
import com.syvelor.doctor.bean.Patient;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.mypatient.PatientRecordActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.ImageLoaderOptions;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.utils.ViewHolderHelper;
import com.syvelor.doctor.widget.CNImageView;
import com.solrazo.app.doctor.R;

/**
 * 我的患者 A-Z 列表：level 2 的行是字母标题，level 1 的行是患者，点患者进入患者病历。
 * 直接读取传入的 MyPatientList 的 list，调用方原地更新后 notifyDataSetChanged 即可。
 */
public class MyPatientListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private MyPatientList mData;

	public MyPatientListAdapter(Context context, MyPatientList data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.getList().size();
	}

	@Override
	public Patient getItem(int position) {
		return mData.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_my_patient, parent, false);
		}
		View sortKeyLayout = ViewHolderHelper.get(convertView, R.id.sort_key_layout);
		View infoLayout = ViewHolderHelper.get(convertView, R.id.info_layout);
		final Patient patient = getItem(position);

		// Only level 2 is a header; any other level is drawn as a patient.
		if (patient.getLevel() == 2) {
			TextView txtSortKey = ViewHolderHelper.get(convertView, R.id.sort_key);
			// Both parts are toggled on every bind because a reused row may have been the other
			// kind before.
			sortKeyLayout.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.GONE);
			txtSortKey.setText(patient.getSort_key());
		} else {
			CNImageView avatar = ViewHolderHelper.get(convertView, R.id.avatar);
			TextView txtName = ViewHolderHelper.get(convertView, R.id.name);
			TextView txtSex = ViewHolderHelper.get(convertView, R.id.sex);
			TextView txtAge = ViewHolderHelper.get(convertView, R.id.age);
			TextView txtLabel = ViewHolderHelper.get(convertView, R.id.label);
			sortKeyLayout.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
			avatar.loadImage(patient.getPatient_photo(),
					ImageLoaderOptions.getAvatarOptions(patient.getPatient_sex()));
			txtName.setText(patient.getPatient_name());
			txtSex.setText(patient.getPatient_sex());
			// A blank age shows as empty text.
			txtAge.setText(Func.isNotEmpty(patient.getPatient_age()) ? patient.getPatient_age() : "");
			txtLabel.setText(patient.getLabel_name());
			// The listener is set again on each bind and captures this row's patient, so a reused
			// row opens the patient it now shows; on header rows the info part is GONE and takes
			// no clicks.
			infoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UmengEvents.onEvent(mContext, UmengEvents.CLICK_MYPETIENT_ITEM);
					Bundle bundle = new Bundle();
					bundle.putString("doctor_id", patient.getDoctor_id());
					bundle.putString("patient_id", patient.getPatient_id());
					bundle.putInt("pageType", 0);
					// The cast requires the context given to the constructor to be an Activity.
					UIHelper.jumpTo((Activity) mContext, PatientRecordActivity.class, bundle);
				}
			});
		}
		return convertView;
	}

	/**
	 * 字母标题行的位置，没有该字母时返回 -1
	 */
	public int getPositionForSection(int section) {
		// Linear scan returning the first matching header. Section is compared as a char code, so
		// section 'B' (66) matches a key starting with "b" or "B". Patient rows and null or empty
		// keys are skipped, and no match gives -1.
		for (int i = 0; i < getCount(); i++) {
			Patient patient = getItem(i);
			String sortKey = patient.getSort_key();
			if (patient.getLevel() == 2 && sortKey != null && sortKey.length() > 0
					&& sortKey.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
