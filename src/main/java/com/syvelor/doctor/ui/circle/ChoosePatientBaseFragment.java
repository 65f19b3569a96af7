/*
 * Shared base for the patient-picking fragments: it holds the loaded ChoosePatientList in mData
 * and turns each row's check flag into a position, which ChoosePatientActivity then maps to a
 * consult id. The list hooks (adapter, URL, response handling) return null or do nothing here.
 */
package com.syvelor.doctor.ui.circle;

import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.ChoosePatientList;
import com.syvelor.doctor.ui.base.BaseListAdapter;
import com.syvelor.doctor.ui.base.BaseListFragment;

import java.util.ArrayList;

public class ChoosePatientBaseFragment extends BaseListFragment{
	public ChoosePatientList mData = new ChoosePatientList();
	public ArrayList<Integer> mCheckList = new ArrayList<Integer>();

	/**
	 * 获取选中的list
	 * @return 返回被选中的列表
	 */
	public ArrayList<Integer> getCheckingList() {
		// Scans every row and collects the indexes whose isCheck is true, e.g. rows 1 and 3
		// checked give [1,3]; with nothing checked the result is an empty list, not null.
		ArrayList<Integer> checkList = new ArrayList<Integer>();
		for (int i = 0; i < mData.getList().size();i++) {
			if (mData.getList().get(i).isCheck()) {
				checkList.add(i);
			}
		}
		return checkList;
	}
	
	public String getConsultId(int position) {
		// A position at or past the end of the list yields null instead of throwing.
		return mData != null && position < mData.getList().size() 
				? mData.getList().get(position).getConsult_id()
				: null;
	}
	/**
	 * 
	 * 判断一下病人为随诊病人还是转诊病人
	 * @param position
	 * @return
	 */
	public String getConsultType(int position) {
		// Uses the same bounds rule as getConsultId, returning the row's consult type or null when
		// the position is out of range.
		return mData != null && position < mData.getList().size() 
				? mData.getList().get(position).getConsult_type()
				: null;
	}
	
	@Override
	protected BaseListAdapter getBaseListAdapter() {
		return null;
	}

	@Override
	protected String onGetDataUrl() {
		return null;
	}

	@Override
	protected void onSuccessCallBack(String result, boolean isRefresh)
			throws AppException {
		
	}
	
}
