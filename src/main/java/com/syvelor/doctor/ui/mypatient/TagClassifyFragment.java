/*
 * Shows patient groups as one flat list in which level-1 header rows and level-2 patient rows sit
 * side by side, and lets the hosting PatientClassifyActivity read back what is selected. loadData
 * fills the list with headers only. Tapping a header has the adapter splice that group's patients
 * in right after it, fetching them once from the server and caching them in mTempPatientList by
 * label id; tapping it again removes them. Selection flags live on the row objects themselves, so
 * getSelectList, getGroupList and setAllSelect read and write the same objects the adapter draws.
 * Every row the adapter builds reads mIsCanSelect and mIsSelectAll from the activity.
 */
package com.syvelor.doctor.ui.mypatient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.PatientClassifyResultList;
import com.syvelor.doctor.bean.PatientClassifyResultList.PatientClassifyResult;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseFragment;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.ImageLoaderOptions;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.widget.CNImageView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TagClassifyFragment extends BaseFragment {
	private ListView mListView;
	private View mRootView;
	/**
	 * Flat list backing the adapter. The adapter holds the list that getList() returned at
	 * construction, so this list is changed in place with clear, addAll, add and remove rather
	 * than replaced.
	 */
	private PatientClassifyResultList mPatientClassifyResultList = new PatientClassifyResultList();
	protected PatientDiseaseClassifyListAdapter mAdapter;
	/**
	 * Patients of each group, keyed by the header's label id. An entry is filled the first time a
	 * group is opened and reused on later opens; closeList uses an entry's size to know how many
	 * rows to remove.
	 */
	private Map<String,ArrayList<PatientClassifyResultList.PatientClassifyResult>> mTempPatientList = new HashMap<String, ArrayList<PatientClassifyResultList.PatientClassifyResult>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_patient_classify_list,null);
		// initView must run before loadData because the request callback calls
		// mAdapter.notifyDataSetChanged().
		initView();
		loadData();
		return mRootView;
	}

	/**
	 * 获取选中的病人ID
	 */
	public String getSelectList() {
		StringBuffer sb = new StringBuffer();

		ArrayList<PatientClassifyResult> list = mPatientClassifyResultList.getList();
		// Only level-2 rows currently in the list are counted, so patients of a collapsed group
		// are not returned even when their cached rows are selected.
		for (int i = 0; i < list.size(); i++) {
			PatientClassifyResult res = list.get(i);
			if(res.getLevel()==2&&res.isSelect()){
				sb.append("|").append(res.getPatient_id());
			}
		}
		// Each id is prefixed with a pipe, so dropping the first character turns "|p1|p2" into
		// "p1|p2". With nothing selected the result is the empty string.
		if(sb.length()>0){
			sb.deleteCharAt(0);
		}
		return sb.toString();
	}
	
	/**
	 * Joins the label ids of selected level-1 header rows with "|", built the same way as
	 * getSelectList.
	 */
	public String getGroupList(){
		StringBuffer sb = new StringBuffer();
		ArrayList<PatientClassifyResult> list = mPatientClassifyResultList.getList();
		for (int i = 0; i < list.size(); i++) {
			PatientClassifyResult res = list.get(i);
			if(res.getLevel()==1&&res.isSelect()){
				sb.append("|").append(res.getLabel_id());
			}
		}
		if(sb.length()>0){
			sb.deleteCharAt(0);
		}
		return sb.toString();
	}
	
	/**
	 * Sets the flag on every row, including cached patients of collapsed groups, then redraws.
	 * This is only valid after onCreateView has created mAdapter.
	 */
	public void setAllSelect(boolean b){
		ArrayList<PatientClassifyResult> list = mPatientClassifyResultList.getList();
		for (int i = 0; i < list.size(); i++) {
			PatientClassifyResult res = list.get(i);
			res.setSelect(b);
		}
		//对改变前打开的列表进行改变
		for(Map.Entry<String, ArrayList<PatientClassifyResult>> entry:mTempPatientList.entrySet()){
			ArrayList<PatientClassifyResult> l = entry.getValue();
			for (int i = 0; i < l.size(); i++) {
				PatientClassifyResult res = l.get(i);
				res.setSelect(b);
			}
		}
		mAdapter.notifyDataSetChanged();
		
	}
	/**
	 * Requests the header rows (type 1) and replaces the whole list with them, marking each as
	 * level 1 so getView draws it as a header.
	 */
	private void loadData() {
		RequestParams params = mAppContext.getCRequestParams();
		params.addBodyParameter("type", "1");
		mAppContext.httpUtils.send(POST, URLs.URL_GET_PATIENT_CLASSIFY_INFO,params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideLoadingDialog();
				try {
					PatientClassifyResultList res = PatientClassifyResultList.parse(responseInfo.result);
					if(res.isOK()){
						for(int i=0;i<res.getList().size();i++){
							res.getList().get(i).setLevel(1);
						}
						mPatientClassifyResultList.getList().clear();
						mPatientClassifyResultList.getList().addAll(res.getList());
						mAdapter.notifyDataSetChanged();
					}else{
						// A non-OK reply leaves the current list untouched and only shows the
						// server message.
						AppContext.showToast(res.msg);
					}
				} catch (AppException e) {
					e.makeToast(getActivity());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				hideLoadingDialog();
				AppException.network(error).makeToast(getActivity());
			}
		});
	}
	
	private void initView() {
		mListView = (ListView) mRootView.findViewById(R.id.listview);
		mAdapter = new PatientDiseaseClassifyListAdapter(getActivity(), mPatientClassifyResultList);
		mListView.setAdapter(mAdapter);

	}
	/**
	 * Chooses the header or patient layout by each row's level, and handles expand, collapse and
	 * selection clicks on the shared flat list.
	 */
	public class PatientDiseaseClassifyListAdapter extends BaseAdapter {
		private LayoutInflater mInflarer;
		private ArrayList<PatientClassifyResult> mtList;

		public PatientDiseaseClassifyListAdapter(Context context,
				PatientClassifyResultList resultList) {
			mInflarer = LayoutInflater.from(context);
			// The fragment's loadData, openList and closeList edit rows through
			// mPatientClassifyResultList.getList() and then call notifyDataSetChanged, so this
			// field must refer to that same list.
			mtList = resultList.getList();

		}

		@Override
		public int getCount() {
			return mtList.size();
		}

		@Override
		public Object getItem(int position) {
			return mtList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Returns the first level-1 row whose label id equals the patient's sort_id, or null when
		 * sort_id is empty or no header matches.
		 */
		public PatientClassifyResult getFather(PatientClassifyResult res){
			for (int i=0;i<mtList.size();i++) {
				if(mtList.get(i).getLevel()==1){
					PatientClassifyResult result = mtList.get(i);
					if(Func.isNotEmpty(res.getSort_id())&&res.getSort_id().equals(result.getLabel_id())){
						return mtList.get(i);
					}
				}
			}
			
			return null;
		}
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			final PatientClassifyResult res =  mtList.get(position);
			// A new row is inflated on every call, so convertView is never reused and the holder
			// only groups this call's views.
			ViewHolder holder = new ViewHolder();
			if (res.getLevel()==1) {
				convertView = mInflarer.inflate(R.layout.view_patient_classify_title,null);
				holder.checkIv = (ImageView) convertView.findViewById(R.id.check);
				holder.arrowIv = (ImageView) convertView.findViewById(R.id.arrow);
				holder.titleTv = (TextView) convertView.findViewById(R.id.title);

				// 绑定数据
				if(((PatientClassifyActivity)getActivity()).mIsCanSelect){
					// While the activity's select-all flag is on, drawing a header also marks it
					// selected, so the flag is written back into the data, not only into the
					// image.
					holder.checkIv.setVisibility(View.VISIBLE);
					if(((PatientClassifyActivity)getActivity()).mIsSelectAll){
						res.setSelect(true);
					}
					if(res.isSelect()){
						holder.checkIv.setImageResource(R.drawable.check_on);
					}else{
						holder.checkIv.setImageResource(R.drawable.check_off);
					}
				}
				if(res.isOpen()){
					holder.arrowIv.setImageResource(R.drawable.circle_arrow_down);
				}else{
					holder.arrowIv.setImageResource(R.drawable.circle_arrow_right);
				}
				
				// The label name is followed by the group total in parentheses, so a total of 12
				// gives "name(12)".
				holder.titleTv.setText(res.getLabel_name()+"("+res.getTotal()+")");
				// Selecting a header changes only the header; its visible patients become selected
				// when they are next drawn, through getFather.
				holder.checkIv.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Deselecting a header also deselects every patient whose sort_id matches
						// the header's label id, and its cached patients.
						if(res.isSelect()){
							((PatientClassifyActivity)getActivity()).changeChooseAllView(true);
							for (int i=0;i<mtList.size();i++) {
								PatientClassifyResult result =  mtList.get(i);
								if(res.getLabel_id().equals(result.getSort_id())){
									result.setSelect(false);
								}
							}
							ArrayList<PatientClassifyResult> cached = mTempPatientList.get(res.getLabel_id());
							if(cached != null){
								for (int i=0;i<cached.size();i++) {
									cached.get(i).setSelect(false);
								}
							}
						}
						// The toggle comes after the child loop, so a header that was selected
						// ends deselected together with its patients.
						res.setSelect(!res.isSelect());
						notifyDataSetChanged();
					}
				});
				
				// Tapping the rest of the header row expands or collapses the group at this
				// position.
				convertView.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(res.isOpen()){
							closeList(position);
							
						}else{
							openList(position);
						}
					}
				});
				
			} else if (res.getLevel()==2) {
				convertView = mInflarer.inflate(R.layout.view_patient_classify_item,null);
				holder.selectIv = (ImageView) convertView.findViewById(R.id.select);
				holder.avatarIv = (CNImageView) convertView.findViewById(R.id.avatar);
				holder.nameTv = (TextView) convertView.findViewById(R.id.name);
				holder.infoTv = (TextView) convertView.findViewById(R.id.info);
				String sex = res.getPatient_sex();
				holder.avatarIv.loadImage(res.getPatient_photo(), ImageLoaderOptions.getAvatarOptions(sex));
				if(((PatientClassifyActivity)getActivity()).mIsCanSelect){
					holder.selectIv.setVisibility(View.VISIBLE);
					// A patient uses the same select-all write-back as a header, and is also
					// forced selected when its header is selected.
					if(((PatientClassifyActivity)getActivity()).mIsSelectAll){
						res.setSelect(true);
					}
					PatientClassifyResult result = getFather(res);
					if(result!=null&&result.isSelect()){
						res.setSelect(true);
					}
					if(res.isSelect()){
						holder.selectIv.setImageResource(R.drawable.check_on);
					}else{
						holder.selectIv.setImageResource(R.drawable.check_off);
					}
				}
				holder.nameTv.setText(res.getPatient_name());
				holder.infoTv.setText(sex+"    "+res.getPatient_age());
				// In select mode a tap toggles the patient. Otherwise the tap opens
				// PatientRecordActivity with the doctor id from UserUtil, this patient's id and
				// pageType 0.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if(((PatientClassifyActivity)getActivity()).mIsCanSelect){
							if(res.isSelect()){
								res.setSelect(false);
								((PatientClassifyActivity)getActivity()).changeChooseAllView(true);
								// The header is unselected as well, because a selected header
								// would force this patient back on at the next draw.
								PatientClassifyResult f = getFather(res);
								if(f!=null&&f.isSelect()){
									f.setSelect(false);
								}
							}else{
								res.setSelect(true);
							}
							notifyDataSetChanged();
						}else{
							Bundle bundle = new Bundle();
							bundle.putString("doctor_id", UserUtil.getDoctor_id());
							bundle.putString("patient_id",res.getPatient_id());
							bundle.putInt("pageType", 0);

							Intent intent = new Intent();
							intent.setClass(getActivity(), PatientRecordActivity.class);
							intent.putExtras(bundle);
							getActivity().startActivity(intent);
						}
					}
				});
			}

			return convertView;
		}
		/**
		 * Inserts a group's patients directly after its header. For a header at position 3 with
		 * two patients, they land at 4 and 5 and every later row moves down by two. A cached group
		 * is inserted at once; otherwise the group is fetched with sort_id set to the header's
		 * label id.
		 */
		protected void openList(final int position) {
			if(mTempPatientList.containsKey(mPatientClassifyResultList.getList().get(position).getLabel_id())){
				mPatientClassifyResultList.getList().get(position).setOpen(true);
				ArrayList<PatientClassifyResult> tempList = mTempPatientList.get(mPatientClassifyResultList.getList().get(position).getLabel_id());
				for(int i=0;i<tempList.size();i++){
					// Level 2 makes getView draw these as patient rows.
					tempList.get(i).setLevel(2);
					mPatientClassifyResultList.getList().add(position+i+1, tempList.get(i));
				}
				notifyDataSetChanged();
			}else{
				RequestParams params = mAppContext.getCRequestParams();
				params.addBodyParameter("type", "1");
				params.addBodyParameter("sort_id", mPatientClassifyResultList.getList().get(position).getLabel_id());
				mAppContext.httpUtils.send(POST, URLs.URL_GET_PATIENT_CLASSIFY_LIST,params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							PatientClassifyResultList result = PatientClassifyResultList.parse(responseInfo.result);
							if(result.isOK()){
								// The header is marked open only on an OK reply. A non-OK reply
								// inserts nothing and shows no message.
								mPatientClassifyResultList.getList().get(position).setOpen(true);
								ArrayList<PatientClassifyResult> tempList = result.getList();
								// Cached before insertion, so later opens skip the server.
								mTempPatientList.put(mPatientClassifyResultList.getList().get(position).getLabel_id(),tempList);
								for(int i=0;i<tempList.size();i++){
									tempList.get(i).setLevel(2);
									mPatientClassifyResultList.getList().add(position+i+1, tempList.get(i));
								}
								notifyDataSetChanged();
							}
						} catch (AppException e) {
							e.makeToast(mAppContext);
						}
						// Placed after the try, so the dialog is hidden both when parsing succeeds
						// and when it throws.
						hideLoadingDialog();
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingDialog();
					}
				});
			}
		}

		/**
		 * Removes as many rows after the header as its cached group holds, always at position+1,
		 * because each removal shifts the next patient into that slot. For a header at 3 with two
		 * patients, index 4 is removed twice. This relies on a group's patients sitting
		 * contiguously right after their header. A group with no cache entry is left as it is.
		 */
		protected void closeList(int position) {
			if(mTempPatientList.containsKey(mPatientClassifyResultList.getList().get(position).getLabel_id())){
				mPatientClassifyResultList.getList().get(position).setOpen(false);
				ArrayList<PatientClassifyResult> tempList = mTempPatientList.get(mPatientClassifyResultList.getList().get(position).getLabel_id());
				for(int i=0;i<tempList.size();i++){
					mPatientClassifyResultList.getList().remove(position+1);
				}
				notifyDataSetChanged();
			}
		}

		private class ViewHolder {
			public ImageView checkIv;
			public ImageView arrowIv;
			public TextView titleTv;

			public CNImageView avatarIv;
			public TextView  nameTv;
			public TextView infoTv;
			public ImageView selectIv;

		}
		
		

	}

}
