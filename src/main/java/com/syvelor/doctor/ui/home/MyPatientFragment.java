/*
 * Shows the doctor's patient list on a home tab, grouped under alphabetical letter headers, with a
 * side letter bar for jumping between groups. After the view is built, the list is requested by
 * POST. A successful parse feeds updateView, which gives each patient a one-letter sort key, sorts
 * the patients, inserts header rows and refills mDisplayList, the list the adapter was built on.
 * mMyPatientList holds the last parsed response and decides whether the loading dialog, toasts and
 * retry view appear. The top links and the search box open other screens, and the list reloads
 * whenever the tab becomes visible again.
 */
package com.syvelor.doctor.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.MyPatientList;
import com.syvelor.doctor.bean.Patient;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.base.BaseFragment;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.ui.mypatient.PatientClassifyActivity;
import com.syvelor.doctor.ui.mypatient.SearchPatientResultActivity;
import com.syvelor.doctor.ui.mypatient.adapter.MyPatientListAdapter;
import com.syvelor.doctor.utils.FirstLetterUtil;
import com.syvelor.doctor.utils.InputMethodManagerUtils;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.widget.SearchView;
import com.syvelor.doctor.widget.TopBarView;
import com.syvelor.doctor.widget.sort.SideBar;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyPatientFragment extends BaseFragment implements SearchView.OnSearchListener,
        SideBar.OnTouchingLetterChangedListener {

    private TopBarView topBarView;
    private TextView mConsultTv;
    private TextView mAttentionTv;
    private TextView mThanksTv;
    private TextView mClassifyTv;
    private View mItemLayout;
    private TextView mEmptyView;
    private ListView mPatientLv;
    private SideBar mSideBar;
    private TextView mPromptTv;
    private MyPatientListAdapter mAdapter;
    private SearchView mSearchView;
    /**
     * Rows the adapter draws: patients plus inserted letter header rows; updateView refills its
     * list in place.
     */
    private MyPatientList mDisplayList = new MyPatientList();
    /**
     * Last parsed server response; a null or empty list here means nothing has loaded yet, which
     * gates the dialog, the toasts and the retry view.
     */
    private MyPatientList mMyPatientList = new MyPatientList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_patient, null);
        initView(view);
        loadData(mAppContext.getCRequestParams());
        return view;
    }

    private void initView(View view) {
        topBarView = (TopBarView) view.findViewById(R.id.topbar);
        topBarView.config(R.string.bottom_mypatient,false);
        // Inflated on its own and added as the ListView header, so it takes position 0 and shifts
        // every row by one; the retry text view lives inside it.
        mItemLayout = LayoutInflater.from(getActivity()).inflate(R.layout.view_my_patient_item, null);
        mEmptyView = (TextView) mItemLayout.findViewById(R.id.empty);
        mConsultTv = (TextView) view.findViewById(R.id.consult);
        mAttentionTv = (TextView) view.findViewById(R.id.attention);
        mThanksTv = (TextView) view.findViewById(R.id.thanks);
        mClassifyTv = (TextView) view.findViewById(R.id.classify);

        mPatientLv = (ListView) view.findViewById(R.id.patient_list);
        mSideBar = (SideBar) view.findViewById(R.id.sidrbar);
        mPromptTv = (TextView) view.findViewById(R.id.prompt);
        mSideBar.setTextView(mPromptTv);
        mSideBar.setOnTouchingLetterChangedListener(this);

        mConsultTv.setOnClickListener(mConsultTvOnClickListener);
        mAttentionTv.setOnClickListener(mAttentionTvOnClickListener);
        mThanksTv.setOnClickListener(mThanksTvOnClickListener);
        mClassifyTv.setOnClickListener(mPatientClassifyLayoutOnClickListener);
        mEmptyView.setOnClickListener(mEmptyViewOnClickListener);
        mAdapter = new MyPatientListAdapter(getActivity(), mDisplayList);
        // The header is added before setAdapter, since older platform versions reject headers
        // added after an adapter is set.
        mPatientLv.addHeaderView(mItemLayout);
        mPatientLv.setAdapter(mAdapter);

        mSearchView = (SearchView)view.findViewById(R.id.searchView);
        mSearchView.setOnSearchListener(this);
    }

    /**
     * Routes the result of the POST: a parsed response with isOK goes to updateView; a rejected,
     * unparsable or failed response only gives feedback when no list is held yet, so a failed
     * refresh leaves an already shown list as it is.
     */
    private void loadData(RequestParams params) {
        mAppContext.httpUtils.send(HttpRequest.HttpMethod.POST, URLs.URL_GET_MY_PATIENT_LIST,
                params, new RequestCallBack<String>(){
                    @Override
                    public void onStart() {
                        mEmptyView.setVisibility(View.GONE);
                        super.onStart();
                        // Only the first load shows the blocking dialog; later refreshes run
                        // silently over the existing list.
                        if(mMyPatientList.getList()==null || mMyPatientList.getList().size()<=0){
                            showLoadingDialog();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        hideLoadingDialog();
                        try {
                            // The field is replaced before the status check, so the empty-list
                            // test below looks at the new response.
                            mMyPatientList = MyPatientList.parse(responseInfo.result);
                            if (mMyPatientList.isOK()) {
                                updateView(mMyPatientList);
                            } else {
                                if(mMyPatientList.getList()==null || mMyPatientList.getList().size()<=0){
                                    AppContext.showToast(mMyPatientList.msg);
                                }
                            }
                        } catch (AppException e) {
                            e.makeToast(getActivity());
                            // If parse threw, the field still holds the previous response, so the
                            // retry view appears only when nothing was loaded earlier.
                            if(mMyPatientList.getList()==null || mMyPatientList.getList().size()<=0){
                                mEmptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        hideLoadingDialog();
                        if(mMyPatientList.getList() == null
                                || mMyPatientList.getList().size()<=0){
                            mEmptyView.setVisibility(View.VISIBLE);
                            AppException.network(error).makeToast(getActivity());
                        }
                    }
                });
    }

    private View.OnClickListener mPatientClassifyLayoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UmengEvents.onEvent(mAppContext,"patient_category");//患者分类
            UIHelper.jumpTo(getActivity(),PatientClassifyActivity.class);
        }
    };

    /**
     * Tapping the retry view sends the same request again with parameters from mAppContext.
     */
    private OnClickListener mEmptyViewOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData(mAppContext.getCRequestParams());
        }
    };

    private void updateView(MyPatientList res) {
        // The title counts real patients, taken before any header rows are added.
        setTitle(res.getList().size());
        //排序
        ArrayList<Patient> list = res.getList();
        for(int i=0;i<list.size();i++){
            Patient patient = list.get(i);
            String firstLetter = FirstLetterUtil.getFirstLetter(patient.getPatient_name());
            // Only the first character of the helper's result is kept, so every key is exactly one
            // character long.
            String sort_key = String.valueOf(firstLetter.charAt(0));
            patient.setSort_key(sort_key);
        }
        // Keys compare by character code, so 'A' (65) sorts before 'C' (67); Collections.sort is
        // stable, so patients sharing a letter keep the server's order.
        Collections.sort(list,new Comparator<Patient>(){
            public int compare(Patient o1, Patient o2) {
                int p1=Integer.valueOf(o1.getSort_key().toCharArray()[0]);
                int p2=Integer.valueOf(o2.getSort_key().toCharArray()[0]);
                return p1-p2;
            }
        });

        //列表显示处理
        ArrayList<Patient> newList = new ArrayList<Patient>();
        // Holds the key of the current group; at the start it cannot match any one-character key,
        // so the first patient always opens a group.
        String temp = "";
        for(int i=0;i<list.size();i++){
            Patient patient = list.get(i);
            // A header row (level 2, key only) is emitted each time the key changes; for keys A,
            // A, C the result is A-header, A, A, C-header, C.
            if(!temp.equals(patient.getSort_key())){
                Patient p = new Patient();
                temp = patient.getSort_key();
                p.setSort_key(temp);
                p.setLevel(2);
                newList.add(p);
            }
            patient.setLevel(1);
            newList.add(patient);
        }

        // The list is changed in place because the adapter was constructed with mDisplayList.
        mDisplayList.getList().clear();
        mDisplayList.getList().addAll(newList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A count of 0 gives the bare title; 12 gives the title followed by (12).
     */
    private void setTitle(int count){
        StringBuffer sb = new StringBuffer(getString(R.string.bottom_mypatient));
        if(count!=0){
            sb.append("(");
            sb.append(count);
            sb.append(")");
        }
        topBarView.config(sb.toString(),false);
    }

    // 搜索跳转
    @Override
    public void onSearch() {
        InputMethodManagerUtils.hideSoftInput(mSearchView);
        String inputKey = mSearchView.getText().toString();
        Bundle bundle = new Bundle();
        bundle.putString("key",inputKey);
        // Sends the typed text and a fixed page-type value to the result screen; the field is
        // cleared before the jump, so it is empty when the user comes back.
        bundle.putInt("patient.page.type.key", 9);
        mSearchView.setText("");
        UIHelper.jumpTo(getActivity(),SearchPatientResultActivity.class,bundle);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // getPositionForSection returns -1 when no row carries this letter; otherwise the +1 skips
        // the ListView header at position 0.
        int position = mAdapter.getPositionForSection(s.charAt(0));
        if(position != -1){
            mPatientLv.setSelection(position+1);
        }
    }

    private OnClickListener mConsultTvOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            //已咨询
            UmengEvents.onEvent(mAppContext,"consulted_patient");
            // Each of the three links logs its own analytics event and opens the patient screen
            // with a distinct type code.
            SkipActivity.go2Patient(getActivity(), 0);
        }
    };

    private OnClickListener mAttentionTvOnClickListener  = new OnClickListener() {
        @Override
        public void onClick(View v) {
            //已关注
            UmengEvents.onEvent(mAppContext,"concerned_patient");
            SkipActivity.go2Patient(getActivity(), 3);
        }
    };

    private OnClickListener mThanksTvOnClickListener  = new OnClickListener() {
        @Override
        public void onClick(View v) {
            //已感谢
            UmengEvents.onEvent(mAppContext,"thanked_patient");
            SkipActivity.go2Patient(getActivity(), 6);
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView is null when the hint arrives before onCreateView, and onCreateView does the
        // first load itself; after that, every return to the tab reloads the list.
        if (getView() != null&& isVisibleToUser) {
            loadData(mAppContext.getCRequestParams());
        }
    }
}
