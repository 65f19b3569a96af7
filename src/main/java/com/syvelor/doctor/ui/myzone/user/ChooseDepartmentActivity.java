/*
 * Lets the user pick a department in two levels: the left list shows top-level entries (dept_type
 * "1") and the right list shows the entries whose parent_id equals the id of the chosen left
 * entry. The flat list comes from a cached copy passed in the bundle or from a POST request, and
 * either way fills mDepartmentList before updateLeft builds the left list, preselects the doctor's
 * current big department and calls updateSmallDeparementList. Tapping a right-hand entry writes
 * both levels' ids and names into the DoctorInfoBase and returns it as the result. On pause the
 * cached list is posted to the previous MyInfoActivity's handler, so that a later visit can skip
 * the request.
 */
package com.syvelor.doctor.ui.myzone.user;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.app.AppManager;
import com.syvelor.doctor.bean.DepartmentList;
import com.syvelor.doctor.bean.DoctorInfoBase;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class ChooseDepartmentActivity extends BaseActivity {
    private TopBarView mTopbar;
    private ListView mBigDepartmentLv;
    private ListView mSmallDepartmentLv;
    private ArrayAdapter<String> mBigDepartmentListAdapter;
    private SmallDepartmentListAdapter mSmallDempartListAdapter;
    private DoctorInfoBase mDoctorInfo;

    /**
     * Index into mBigDepartmentList of the highlighted left entry. updateLeft sets it from the
     * doctor's saved big-department name and a left-hand click sets it. It is read when the right
     * list is built and when the result is written.
     */
    private int mLeftListCurrentItem = 0;

    /**
     * Flat list of every department of both levels; the two lists below are filtered views rebuilt
     * from it and hold the same Department objects.
     */
    private DepartmentList mDepartmentList = new DepartmentList();
    private DepartmentList mBigDepartmentList = new DepartmentList();
    private DepartmentList mSmallDepartmentList = new DepartmentList();
    /**
     * Handler of the previous activity, set only when that activity is a MyInfoActivity and null
     * otherwise; onPause posts the cached list through it.
     */
    private Handler mTempDataHandler;
    
    /**
     * Null until it is passed in or loaded; when it is non-null at start, updateView makes no
     * request.
     */
    private DepartmentList mTempDepartmentList;//缓存数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_department);
        // Order matters: initData supplies mDoctorInfo and the cache, and initView finds the
        // ListViews, and updateView (through updateLeft) needs both.
        initData();
        initView();
        updateView();
    }

    private void initData() {
        // The "infobase" entry must be present, because updateLeft and the right-hand click
        // handler dereference mDoctorInfo without a null check.
        mDoctorInfo = (DoctorInfoBase) mBundle.getSerializable("infobase");
        mTempDepartmentList = (DepartmentList) mBundle.getSerializable("temp_department_list");
        if(AppManager.getAppManager().getPreviousActivity() instanceof MyInfoActivity) {
            mTempDataHandler = ((MyInfoActivity)AppManager.getAppManager().getPreviousActivity()).getHandler();
        }
    }

    private void initView() {
        mTopbar = (TopBarView)findViewById(R.id.topbar);
        mBigDepartmentLv = (ListView)findViewById(R.id.big_department_list);
        mSmallDepartmentLv = (ListView)findViewById(R.id.small_department_list);
        mTopbar.config("选择科室");
        mBigDepartmentLv.setOnItemClickListener(getLeftLvOnItemClickListener());
        mSmallDepartmentLv.setOnItemClickListener(getRightLvOnItemClickListener());
    }
    
    private void updateView() {
    	if(mTempDepartmentList == null) {
        	loadData();
    	}else {
    	    // The cached entries are copied into mDepartmentList, so the same filtering runs as
    	    // after a network load.
    	    mDepartmentList.getList().addAll(mTempDepartmentList.getList());
    		updateLeft();
    	}
    }
    
    /**
     * Posts message 11002 carrying the cache 500 ms later; obj is null if no cache was passed in
     * and no load has succeeded.
     */
    protected void onPause() {
        super.onPause();
        if(mTempDataHandler != null) {
            Message message = new Message();
            message.what = 11002;
            message.obj = mTempDepartmentList;
            mTempDataHandler.sendMessageDelayed(message, 500);
        }
    }

    private void loadData() {
        RequestParams params = mAppContext.getCRequestParams();
        mAppContext.httpUtils.send(POST, URLs.URL_GET_DEPARTS, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(false);
            };

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                hideLoadingDialog();
                try {
                    DepartmentList res = DepartmentList.parse(responseInfo.result);
                    if(res.isOK()) {
                        // A fresh cache holding only this response; the same entries also go into
                        // mDepartmentList, so both hold identical Department objects.
                        mTempDepartmentList = new DepartmentList();
                        mTempDepartmentList.getList().addAll(res.getList());
                        mDepartmentList.getList().addAll(res.getList());
                        updateLeft();
                    } else {
                        // When the server reports failure, only its message is shown and both
                        // lists stay empty.
                        AppContext.showToast(res.msg);
                    }
                } catch (AppException e) {
                    // A parse failure raises AppException, which is shown as a toast.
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

    /**
     * Rebuilds the left list from mDepartmentList. For example, with A (type "1", id 10), B (type
     * "2", parent 10) and C (type "1", id 20), the left list is [A, C]. If the doctor's big name
     * equals C's name, the index becomes 1 and the right list is built for C.
     */
    public void updateLeft() {
        mBigDepartmentList.getList().clear();
        for(int i=0; i<mDepartmentList.getSize(); ++i) {
            DepartmentList.Department depart = mDepartmentList.getList().get(i);
            if("1".equals(depart.getDept_type())) {
                mBigDepartmentList.getList().add(depart);
            }
        }
        ArrayList<String> bigDepartmentNameList = new ArrayList<String>();

        for(int i=0; i<mBigDepartmentList.getSize(); ++i) {
            bigDepartmentNameList.add(mBigDepartmentList.getList().get(i).getDept_name());
        }

        mBigDepartmentListAdapter = new ArrayAdapter<String>(this, R.layout.view_big_department, bigDepartmentNameList);
        mBigDepartmentLv.setAdapter(mBigDepartmentListAdapter);
        
        // Keeps the last matching index. If the saved name is empty the loop breaks at once, and
        // if nothing matches the index keeps its earlier value, which is 0 on first entry.
        for(int i=0; i<bigDepartmentNameList.size(); ++i) {
            if(Func.isEmpty(mDoctorInfo.getDept_big_name())) {
                break;
            }
            if(mDoctorInfo.getDept_big_name().equals(bigDepartmentNameList.get(i))) {
                mLeftListCurrentItem = i;
            }
        }
         
        mBigDepartmentLv.setItemChecked(mLeftListCurrentItem, true);
        mBigDepartmentLv.setSelection(mLeftListCurrentItem);
        updateSmallDeparementList();
    }

    public void updateSmallDeparementList() {
        // Guard: with no top-level entries, get(mLeftListCurrentItem) below would fail, so the
        // right list is left as it is.
        if(mBigDepartmentList.getList().size() == 0) {
            return;
        }
        mSmallDepartmentList.getList().clear();
        for(int i=0; i<mDepartmentList.getSize(); ++i) {
            DepartmentList.Department depart = mDepartmentList.getList().get(i);
            if(mBigDepartmentList.getList().get(mLeftListCurrentItem).getDept_id().equals(depart.getParent_id())) {
             
                // Sets the check flag on the shared Department objects, so that the entry whose
                // name equals the doctor's saved small name shows the mark. getDept_small_name()
                // must be non-null here, because equals is called on it.
                if(mDoctorInfo.getDept_small_name().equals(depart.getDept_name())) {
                    depart.setCheck(true);
                }else{
                    depart.setCheck(false);
                }
                mSmallDepartmentList.getList().add(depart);
            }
        }

        // A new adapter is built over mSmallDepartmentList each time the left selection changes.
        mSmallDempartListAdapter = new SmallDepartmentListAdapter(this, mSmallDepartmentList.getList());
        mSmallDepartmentLv.setAdapter(mSmallDempartListAdapter);
    }

    private AdapterView.OnItemClickListener getLeftLvOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A left-hand click only changes which children are shown; mDoctorInfo is not
                // changed until a right-hand entry is picked.
                mLeftListCurrentItem = position;
                updateSmallDeparementList();
            } 
        };
    }

    private AdapterView.OnItemClickListener getRightLvOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Both levels are written together: the small entry comes from the clicked
                // position and the big entry comes from the current left index.
                mDoctorInfo.setDept_small(mSmallDepartmentList.getList().get(position).getDept_id());
                mDoctorInfo.setDept_small_name(mSmallDepartmentList.getList().get(position).getDept_name());
                mDoctorInfo.setDept_big(mBigDepartmentList.getList().get(mLeftListCurrentItem).getDept_id());
                mDoctorInfo.setDept_big_name(mBigDepartmentList.getList().get(mLeftListCurrentItem).getDept_name());
                bundle.putSerializable("infobase", mDoctorInfo);
                setResult(RESULT_OK, bundle);
                finish();
            }
        };
    }

    /**
     * Renders the right-hand list: the name, plus a check icon and blue text for the entry whose
     * check flag is set.
     */
    class SmallDepartmentListAdapter extends BaseAdapter {
        private ArrayList<DepartmentList.Department> mDepartList;
        private LayoutInflater mInflater;

        public SmallDepartmentListAdapter(Context context, ArrayList<DepartmentList.Department> list) {
            mDepartList = list;
            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return mDepartList.size();
        }

        public Object getItem(int position) {
            return mDepartList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when no recycled view is given; the ViewHolder in the tag
            // saves repeated findViewById calls.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_small_department, null);
                holder = new ViewHolder();
                holder.content = (TextView) convertView.findViewById(R.id.name);
                holder.check = (ImageView)convertView.findViewById(R.id.check);
                // Captures the layout's own text colours once per inflated row, so that a recycled
                // row that was blue can be restored when it is unchecked.
                holder.defaultColor = holder.content.getTextColors();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.content.setText(mDepartList.get(position).getDept_name());
            if(mDepartList.get(position).isCheck()) {
                holder.check.setImageResource(R.drawable.list_dialog_check);
                holder.check.setVisibility(View.VISIBLE);
                holder.content.setTextColor(getResources().getColor(R.color.common_blue));
            }else {
                holder.content.setTextColor(holder.defaultColor);
                holder.check.setVisibility(View.INVISIBLE);   
            }
            return convertView;
        }

        private class ViewHolder {
            public ImageView check;
            public TextView content;
            public ColorStateList defaultColor;
        }
    }

}
