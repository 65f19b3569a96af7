/*
 * Shows a paged list of consultations fetched from the ZZ patient-list URL, built on the loading,
 * paging and empty-state handling of ChoosePatientBaseFragment. The overrides supply the request
 * URL, an adapter over mData and the parsing of each response. Every received item is tagged with
 * consult type "2". Tapping a row opens ConsultDetailActivity for that consultation, passing the
 * same type.
 */
package com.syvelor.doctor.ui.circle;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.ChoosePatientList;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseListAdapter;
import com.syvelor.doctor.ui.consult.ConsultDetailActivity;
import com.syvelor.doctor.ui.view.ChooseZzPatientView;
import com.syvelor.doctor.utils.UIHelper;

public class ChooseZzPatientFragment extends ChoosePatientBaseFragment {

	/**
	 * Reads the clicked row from mData by position and casts it to
	 * ChoosePatientList.ChooseSzPatient to read its consult id.
	 */
	private AdapterView.OnItemClickListener mListOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			Bundle bundle = new Bundle();
			bundle.putString("id", ((ChoosePatientList.ChooseSzPatient) mData.getList().get(position)).getConsult_id());
			bundle.putString("consult_type", "2");
			UIHelper.jumpTo(getActivity(), ConsultDetailActivity.class, bundle);
		}

	};

	@Override
	protected void onInitListView() {
		super.onInitListView();
		mListView.setDivider(null);
		mListView.setOnItemClickListener(mListOnItemClickListener);
	}

	@Override
	protected BaseListAdapter getBaseListAdapter() {
		// Rows are rendered by ChooseZzPatientView over the shared mData that onSuccessCallBack
		// fills.
		return new BaseListAdapter(mListView, getActivity(), mData, ChooseZzPatientView.class);
	}

	@Override
	protected String onGetDataUrl() {
		return URLs.URL_GET_ZZ_PATIENT_LIST;
	}

	@Override
	protected void onSuccessCallBack(String strResult, boolean isRefresh)
			throws AppException {
		ChoosePatientList list = ChoosePatientList.parse(strResult);
		if (list.isOK()) {
			// Each parsed item gets consult type "2" before it is merged, matching the type this
			// fragment passes on click.
			for(int i = 0; i < list.getList().size(); i++) {
				list.getList().get(i).setConsult_type("2");
			}
			// A refresh replaces the loaded rows; otherwise the new page is appended after the
			// rows already shown.
			if (isRefresh) {
				mData.getList().clear();
			}
			mData.getList().addAll(list.getList());
			mAdapter.notifyDataSetChanged();
		}
		else {
			onErrorCompleted();
		}

		// Paging stays enabled only while a response yields items, and this runs whether or not
		// the response was OK.
		mPlv.setHasMoreData(list.getSize() == 0 ? false : true);

		// The empty state is judged on all rows loaded so far, not on the latest page.
		if (mData.getSize() == 0) {
			onNothing("暂时没有随诊咨询");
		}
	}

}
