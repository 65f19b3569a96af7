/*
 * Lets the user pick a graduation school from a list fetched from the server, filtered live by the
 * text typed in the search field. The caller's DoctorInfoBase arrives under the "infobase" key.
 * mSchoolList keeps every fetched school, while mDisplayList, the same object the adapter shows,
 * holds the current matches. Tapping a row writes that school's id and name into the doctor info
 * and returns it under the same key with RESULT_OK. onCreate runs initData, then initView, which
 * creates both lists and the adapter, then loadData, which fills them.
 */
package com.syvelor.doctor.ui.myzone.user;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.DoctorInfoBase;
import com.syvelor.doctor.bean.SchoolList;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 功能：选择学校
 */
public class SelectSchoolActivity extends BaseActivity {

    private TopBarView mTopbar;
    private EditText mContentEt;
    private ListView mListview;
    /**
     * Object passed in by the caller; it is changed in place and sent back when a school is
     * chosen.
     */
    private DoctorInfoBase mDoctorInfo;
    private SchoolList mSchoolList;
    private SchoolListAdapter mAdapter;
    /**
     * Shared with the adapter by reference, so clearing and refilling it and then calling
     * notifyDataSetChanged refreshes the list.
     */
    private SchoolList mDisplayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_school);
        initData();
        initView();
        loadData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mDoctorInfo = (DoctorInfoBase) mBundle.getSerializable("infobase");
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mTopbar = (TopBarView) findViewById(R.id.topbar);
        mContentEt = (EditText) findViewById(R.id.content);
        mListview = (ListView) findViewById(R.id.listview);

        mTopbar.config("选择毕业院校");
        mContentEt.addTextChangedListener(mContentWatcher);

        // Both lists must exist before loadData, because its success callback adds to them.
        mSchoolList = new SchoolList();
        mDisplayList = new SchoolList();
        mAdapter = new SchoolListAdapter(mActivity, mDisplayList);
        mListview.setAdapter(mAdapter);
    }

    /**
     * 输入框监听器
     */
    private TextWatcher mContentWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Reads the field's whole current text rather than the s argument; both hold the same
            // text.
            String content = mContentEt.getText().toString();
            // The visible list is cleared and rebuilt from the full list on every change, so
            // matches never pile up.
            mDisplayList.getList().clear();
            if (content.length() != 0) {
                for (int i = 0; i < mSchoolList.getSize(); i++) {
                    SchoolList.School res = (SchoolList.School) mSchoolList.getList().get(i);
                    // Case-sensitive substring match: typing "大学" keeps every school whose name
                    // contains those two characters anywhere.
                    if (res.getSchool_name().contains(content)) {
                        mDisplayList.getList().add(res);
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                // An empty field restores the full list.
                mDisplayList.getList().addAll(mSchoolList.getList());
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 加载数据
     */
    private void loadData() {
        RequestParams params = mAppContext.getCRequestParams();
        mAppContext.httpUtils.send(POST, URLs.URL_GET_RECOMMEND_SCHOOL, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> res) {
                        hideLoadingDialog();
                        try {
                            SchoolList res2 = SchoolList.parse(res.result);
                            if (res2.isOK()) {
                                // The whole result is appended to both lists without applying any
                                // filter text already typed, so every school shows until the text
                                // next changes.
                                mSchoolList.getList().addAll(res2.getList());
                                mDisplayList.getList().addAll(res2.getList());
                                mAdapter.notifyDataSetChanged();
                            } else {
                                AppContext.showToast(res2.msg);
                            }
                        } catch (AppException e) {
                            e.makeToast(mActivity);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        hideLoadingDialog();
                        AppException.network(error).makeToast(mActivity);
                    }
                });
    }

    private class SchoolListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        /**
         * Shadows the outer mSchoolList and refers to the display list passed in the constructor,
         * not the full list.
         */
        private SchoolList mSchoolList;

        public SchoolListAdapter(Context context, SchoolList schoolList) {
            this.mSchoolList = schoolList;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mSchoolList.getList().size();
        }

        @Override
        public Object getItem(int position) {
            return mSchoolList.getList().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift whenever the filter changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse their ViewHolder from the tag instead of looking up the TextView
            // again.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_school_list, null);
                holder = new ViewHolder();

                holder.name = (TextView) convertView.findViewById(R.id.name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final SchoolList.School res = (SchoolList.School) mSchoolList.getList().get(position);
            holder.name.setText(res.getSchool_name());
            // A new listener is set on each bind so a recycled row selects the school it now
            // shows, not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only the school id and name change; every other field of the caller's object
                    // is returned as received.
                    mDoctorInfo.setSchool_id(res.getSchool_id());
                    mDoctorInfo.setSchool_name(res.getSchool_name());

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("infobase", mDoctorInfo);
                    // The bundle is handed to setResult with RESULT_OK under the same "infobase"
                    // key, and finish returns to the caller.
                    setResult(RESULT_OK, bundle);
                    finish();
                }
            });

            return convertView;
        }

        private class ViewHolder {

            private TextView name;
        }
    }
}
