/*
 * Shows patients grouped by disease in one flat ListView. loadData fetches the disease groups as
 * level 1 rows. Tapping a group makes openList insert its patients right after it as level 2 rows;
 * they are fetched once per disease and cached in mTempPatientList, and closeList removes them
 * again. When the hosting PatientClassifyActivity has mIsCanSelect set, rows show checkboxes, the
 * click handlers and getFather keep group and child selection in step, and getSelectList,
 * getGroupList and setAllSelect let the activity read or set the selection. getView and the
 * callbacks cast getActivity() to PatientClassifyActivity, so the fragment must be hosted by it.
 */
package com.syvelor.doctor.ui.mypatient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import java.util.Map.Entry;

/**
 * @Description:疾病分类
 */
public class DiseaseClassifyFragment extends BaseFragment {

    private View mRootView;
    private ListView mListView;
    /**
     * The flat list of rows the adapter shows: each disease group at level 1, followed by its
     * patients at level 2 while the group is open. Rows are changed in place through getList, and
     * the field is not reassigned, since the adapter was built from it in initView.
     */
    private PatientClassifyResultList mPatientClassifyResultList = new PatientClassifyResultList();
    protected PatientDiseaseClassifyListAdapter mAdapter;
    /**
     * Patients already fetched for each group, keyed by disease_id. An entry is reused on every
     * later open, and its size tells closeList how many rows to remove; these objects keep their
     * select flags while their group is closed.
     */
    private Map<String, ArrayList<PatientClassifyResult>> mTempPatientList = new HashMap<String, ArrayList<PatientClassifyResult>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_patient_classify_list, null);

       // initView must run before loadData, because the request callback calls
       // mAdapter.notifyDataSetChanged.
       initView();
       loadData();

        return mRootView;
    }
    
    /**
     * Joins the patient_id of every selected level 2 row with "|". Only rows now in the flat list
     * count, so patients of closed groups are left out. With p1 and p3 selected, the buffer is
     * "|p1|p3", and dropping the first char gives "p1|p3"; with no selection the result is an
     * empty string.
     */
    public String getSelectList(){
        StringBuffer sb = new StringBuffer();
        ArrayList<PatientClassifyResult> list = mPatientClassifyResultList.getList();
        for (int i = 0; i < list.size(); i++) {
            PatientClassifyResult res = list.get(i);
            if(res.getLevel()==2&&res.isSelect()){
                sb.append("|").append(res.getPatient_id());
            }
        }
        if(sb.length() > 0){
            sb.deleteCharAt(0);
        }
        return sb.toString();
    }
    
    /**
     * Same joining as getSelectList, but over selected level 1 rows, giving their disease_id
     * values, e.g. "d2|d5".
     */
    public String getGroupList(){
        StringBuffer sb = new StringBuffer();
        ArrayList<PatientClassifyResult> list = mPatientClassifyResultList.getList();
        for (int i = 0; i < list.size(); i++) {
            PatientClassifyResult res = list.get(i);
            if(res.getLevel()==1&&res.isSelect()){
                sb.append("|").append(res.getDisease_id());
            }
        }
        if(sb.length() > 0){
            sb.deleteCharAt(0);
        }
        return sb.toString();
    }
    
    public void setAllSelect(boolean isSelect){
        ArrayList<PatientClassifyResult> list = mPatientClassifyResultList.getList();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelect(isSelect);
        }
        // Cached children are set too, so patients of closed groups come back with the same state
        // when their group is opened again.
        for(Entry<String,ArrayList<PatientClassifyResult>> entry : mTempPatientList.entrySet()) {  
            ArrayList<PatientClassifyResult> l = entry.getValue();
            for (int i = 0; i < l.size(); i++) {
                PatientClassifyResult res = l.get(i);
                res.setSelect(isSelect);
            }
        }
        
        mAdapter.notifyDataSetChanged();
    }

    private void loadData() {
        RequestParams params = mAppContext.getCRequestParams();
        params.addBodyParameter("type", "0");
        mAppContext.httpUtils.send(POST,URLs.URL_GET_PATIENT_CLASSIFY_INFO, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                hideLoadingDialog();

                try {
                    PatientClassifyResultList res = PatientClassifyResultList.parse(responseInfo.result);
                    if (res.isOK()) {
                        // Every row from this request is a group, so each is marked level 1 before
                        // it replaces the current rows.
                        for (int i = 0; i < res.getList().size(); i++) {
                            res.getList().get(i).setLevel(1);
                        }
                        // Clearing also drops any inserted children from the flat list, while
                        // mTempPatientList still holds them for later opens.
                        mPatientClassifyResultList.getList().clear();
                        mPatientClassifyResultList.getList().addAll(res.getList());
                        mAdapter.notifyDataSetChanged();
                        
                        PatientClassifyActivity parentActivity = (PatientClassifyActivity) getActivity();
                        // getActivity() returns null once the fragment is detached. The group send
                        // button is shown only when at least one group came back.
                        if(parentActivity != null){
                            if(mPatientClassifyResultList.getList().size()>0){
                                ((PatientClassifyActivity)getActivity()).displayGroupSendBtn(true);
                            }else{
                                ((PatientClassifyActivity)getActivity()).displayGroupSendBtn(false);
                            }
                        }
                    }else{
                        AppContext.showToast(res.msg);
                    }
                } catch (AppException e) {
                    e.makeToast(getActivity());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                hideLoadingDialog();
                // Request failures here show a toast built by AppException.network.
                AppException.network(error).makeToast(getActivity());
            }
        });

    }


    private void initView() {
        mListView = (ListView) mRootView.findViewById(R.id.listview);
        mAdapter = new PatientDiseaseClassifyListAdapter(getActivity(), mPatientClassifyResultList);
        mListView.setAdapter(mAdapter);
    }

    public class PatientDiseaseClassifyListAdapter extends BaseAdapter {

        private LayoutInflater mInflarer;
        private ArrayList<PatientClassifyResult> mtList;

        public PatientDiseaseClassifyListAdapter(Context context, PatientClassifyResultList resultList) {
            mInflarer = LayoutInflater.from(context);
            // The adapter reads its rows from the list returned here; the fragment edits rows
            // through getList and then calls notifyDataSetChanged.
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
         * Finds, by a linear scan, the level 1 row whose disease_id equals the child's sort_id;
         * e.g. a patient with sort_id "7" maps to the group with disease_id "7". Returns null when
         * sort_id is empty or that group is not in the list.
         */
        public PatientClassifyResult getFather(PatientClassifyResult res){
            for (int i = 0; i < mtList.size(); i++) {
                if(mtList.get(i).getLevel()==1){
                    PatientClassifyResult result = mtList.get(i);
                    if(Func.isNotEmpty(res.getSort_id())&&res.getSort_id().equals(result.getDisease_id())){
                        return mtList.get(i);
                    }
                }
            }
            return null;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final PatientClassifyResultList.PatientClassifyResult res = mtList.get(position);
            // convertView is not reused: each call inflates the layout for the row's level and
            // builds a new holder, so a view of the other level is never bound.
            final ViewHolder holder = new ViewHolder();

            if (res.getLevel() == 1) {
                convertView = mInflarer.inflate(R.layout.view_patient_classify_title, null);

                holder.checkIv = (ImageView) convertView.findViewById(R.id.check);
                holder.arrowIv = (ImageView) convertView.findViewById(R.id.arrow);
                holder.titleTv = (TextView) convertView.findViewById(R.id.title);

                // In select mode the checkbox is shown, and while mIsSelectAll is set, drawing a
                // group marks it selected.
                if(((PatientClassifyActivity)getActivity()).mIsCanSelect){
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

                if (res.isOpen()) {
                    holder.arrowIv.setImageResource(R.drawable.circle_arrow_down);
                } else {
                    holder.arrowIv.setImageResource(R.drawable.circle_arrow_right);
                }
                
                // The title is the disease name with its total in brackets, e.g. a total of 5
                // shows as name(5).
                holder.titleTv.setText(res.getDisease_name()+"("+res.getTotal()+")");
                
                holder.checkIv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deselecting a group also clears every row whose sort_id matches it,
                        // and its cached children.
                        // Selecting a group needs no loop here, since children pick it up through
                        // getFather when they are drawn.
                        if(res.isSelect()){
                            ((PatientClassifyActivity)getActivity()).changeChooseAllView(true);
                            // Children are matched by their sort_id against this group's
                            // disease_id, the same link getFather uses.
                            for (int i = 0; i < mtList.size(); i++) {
                                PatientClassifyResult result = mtList.get(i);
                                if(res.getDisease_id().equals(result.getSort_id())){
                                    result.setSelect(false);
                                }
                            }
                            ArrayList<PatientClassifyResult> cached = mTempPatientList.get(res.getDisease_id());
                            if(cached != null){
                                for (int i = 0; i < cached.size(); i++) {
                                    cached.get(i).setSelect(false);
                                }
                            }
                        }
                        // The toggle runs after the clearing, so a selected group ends deselected
                        // along with its children. An unselected group ends selected, and its
                        // children turn selected on the redraw through getFather.
                        res.setSelect(!res.isSelect());
                        notifyDataSetChanged();
                    }
                });

                // Tapping the rest of the group row expands or collapses it, going by its open
                // flag.
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (res.isOpen()) {
                            closeList(position);
                        } else {
                            openList(position);
                        }
                    }
                });
            } else if (res.getLevel() == 2) {
                convertView = mInflarer.inflate(R.layout.view_patient_classify_item, null);
                holder.selectIv = (ImageView) convertView.findViewById(R.id.select);
                holder.avatarIv = (CNImageView) convertView.findViewById(R.id.avatar);
                holder.nameTv = (TextView) convertView.findViewById(R.id.name);
                holder.infoTv = (TextView) convertView.findViewById(R.id.info);

                String sex = res.getPatient_sex();
                holder.avatarIv.loadImage(res.getPatient_photo(), ImageLoaderOptions.getAvatarOptions(sex));
                
                if(((PatientClassifyActivity)getActivity()).mIsCanSelect){
                    holder.selectIv.setVisibility(View.VISIBLE);
                    if(((PatientClassifyActivity)getActivity()).mIsSelectAll){
                        res.setSelect(true);
                    }
                    
                    // A child whose group is selected is forced selected on every draw, so a child
                    // can only show as deselected while its group is deselected.
                    if(getFather(res)!=null && getFather(res).isSelect()){
                        res.setSelect(true);
                    }
                    
                    if(res.isSelect()){
                        holder.selectIv.setImageResource(R.drawable.check_on);
                    }else{
                        holder.selectIv.setImageResource(R.drawable.check_off);
                    }
                }

                holder.nameTv.setText(res.getPatient_name());
                holder.infoTv.setText(sex + "    " + res.getPatient_age());
                
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Outside select mode a tap opens the patient record instead of toggling.
                        if(((PatientClassifyActivity)getActivity()).mIsCanSelect){
                            if(res.isSelect()){
                                res.setSelect(false);
                                ((PatientClassifyActivity)getActivity()).changeChooseAllView(true);
                                // The group is deselected here; otherwise the redraw from
                                // notifyDataSetChanged would select this child again through
                                // getFather.
                                PatientClassifyResult father = getFather(res);
                                if(father!=null&&father.isSelect()){
                                    father.setSelect(false);
                                }
                            }else{
                                res.setSelect(true);
                            }
                            notifyDataSetChanged();
                        }else{
                            Bundle bundle = new Bundle();
                            // The doctor id comes from UserUtil, not from the row.
                            bundle.putString("doctor_id", UserUtil.getDoctor_id());
                            bundle.putString("patient_id", res.getPatient_id());
                            bundle.putInt("pageType",0);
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

        protected void openList(final int position) {
            
            // A cached group is expanded without a request. Children go in one after another from
            // position+1, so a group at 3 with two patients puts them at 4 and 5, and each is
            // marked level 2.
            if(mTempPatientList.containsKey(mPatientClassifyResultList.getList().get(position).getDisease_id())){
                mPatientClassifyResultList.getList().get(position).setOpen(true);
                ArrayList<PatientClassifyResult> tempList = mTempPatientList.get(mPatientClassifyResultList.getList().get(position).getDisease_id());
                for (int i = 0; i < tempList.size(); i++) {
                    tempList.get(i).setLevel(2);
                    mPatientClassifyResultList.getList().add(position+i+1, tempList.get(i));
                }
                notifyDataSetChanged();
            }else{
                RequestParams params = mAppContext.getCRequestParams();
                params.addBodyParameter("type", "0");
                // sort_id carries the group's disease_id, the same value children later match in
                // getFather.
                params.addBodyParameter("sort_id", mPatientClassifyResultList.getList().get(position).getDisease_id());
                mAppContext.httpUtils.send(POST,URLs.URL_GET_PATIENT_CLASSIFY_LIST, params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        hideLoadingDialog();

                        try {
                            PatientClassifyResultList res = PatientClassifyResultList.parse(responseInfo.result);
                            // A non-OK reply leaves the group closed and shows no message.
                            if (res.isOK()) {
                                mPatientClassifyResultList.getList().get(position).setOpen(true);
                                ArrayList<PatientClassifyResult> tempList = res.getList();
                                // The reply list is cached before insertion, so closeList and
                                // later opens work on the same row objects that were inserted.
                                mTempPatientList.put(mPatientClassifyResultList.getList().get(position).getDisease_id(), tempList);
                                
                                for (int i = 0; i < tempList.size(); i++) {
                                    tempList.get(i).setLevel(2);
                                    mPatientClassifyResultList.getList().add(position+i+1, tempList.get(i));
                                }
                                notifyDataSetChanged();
                            }
                        } catch (AppException e) {
                            // On a parse error a message is shown, and the group stays closed.
                            e.makeToast(mAppContext);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed request only hides the dialog. The group stays closed and
                        // nothing is cached, so the next tap sends the request again.
                        hideLoadingDialog();
                    }
                });
            }
        }

        /**
         * Collapsing relies on the children sitting directly after the group, where openList put
         * them. With two children at 4 and 5, remove(4) runs twice, and the second call removes
         * the child that shifted up. A group that was never cached, such as one whose fetch
         * failed, is left as it is.
         */
        protected void closeList(int position) {
            if(mTempPatientList.containsKey(mPatientClassifyResultList.getList().get(position).getDisease_id())){
                mPatientClassifyResultList.getList().get(position).setOpen(false);
                ArrayList<PatientClassifyResult> tempList = mTempPatientList.get(mPatientClassifyResultList.getList().get(position).getDisease_id());
                for (int i = 0; i < tempList.size(); i++) {
                    mPatientClassifyResultList.getList().remove(position+1);
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Built on each getView call and not attached to the row view, it only gathers the
         * looked-up widgets. Level 1 rows use checkIv, arrowIv and titleTv, and level 2 rows use
         * the other four.
         */
        private class ViewHolder {
            public ImageView selectIv;
            public CNImageView avatarIv;
            public TextView nameTv;
            public TextView infoTv;
            public ImageView checkIv;
            public ImageView arrowIv;
            public TextView titleTv;
        }

    }

}
