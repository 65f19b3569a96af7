/*
 * Lists post-visit consultations in a pull-to-refresh list that loads more on scroll, with a
 * search box that filters by keyword. BaseListFragment drives the overridden hooks for layout,
 * URL, adapter, request parameters and success handling. onSuccessCallBack replaces the
 * accumulated mConsultList when isRefresh is true and appends to it otherwise. mConsultList is
 * kept in step with the adapter on refresh, search, cancel and delete. Counts from each refresh
 * are broadcast so that other screens can update their titles and the bottom bar.
 */
package com.syvelor.doctor.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.ConsultList;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.listener.DeleteCallback;
import com.syvelor.doctor.ui.base.BaseListFragment;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.ui.home.adapter.ConsultListAdapter;
import com.syvelor.doctor.ui.myzone.user.InvitePatientActivity;
import com.syvelor.doctor.utils.InputMethodManagerUtils;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.widget.EmptyView;
import com.syvelor.doctor.widget.SearchView;
import com.syvelor.doctor.widget.pullrefresh.PullToRefreshListView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.http.RequestParams;

/**
 * 咨询列表页
 */
public class ConsultListFragment extends BaseListFragment implements SearchView.OnSearchListener {

    private SearchView mSearchView;
    /**
     * Current search keyword, sent as the "key" parameter; an empty string means no filter. It is
     * never null here, since onSearch calls equals on it.
     */
    private String searchKey = "";
    private ConsultList mConsultList = new ConsultList();
    /**
     * Sum of the replied and unreplied counts from the last refresh; each delete decrements it,
     * and it is broadcast as the title count.
     */
    private int count = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consultlist;
    }

    @Override
    protected String onGetDataUrl() {
        return URLs.URL_GET_CONSULT_LIST_NEW;
    }

    @Override
    protected BaseAdapter getBaseListAdapter() {
        return new ConsultListAdapter(mActivity);
    }

    @Override
    protected void onInitView(View rootView) {
        mPlv = (PullToRefreshListView) rootView.findViewById(R.id.pull_consultlist);
        // Scroll loading is on; setHasMoreData in onSuccessCallBack turns it off once a page
        // returns no items.
        mPlv.setScrollLoadEnabled(true);
        mPlv.setOnRefreshListener(this);
        mEmptyView = new EmptyView(mActivity);
        // The empty view offers a button that opens InvitePatientActivity and logs the
        // home_invite_patient event.
        mEmptyView.setShowButton();
        mEmptyView.setButtonText(R.string.home_label_yqhz);
        mEmptyView.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.jumpTo(mActivity, InvitePatientActivity.class);
                UmengEvents.onEvent(mActivity, "home_invite_patient");
            }
        });
    }

    @Override
    protected void onInitListView() {
        super.onInitListView();
        ((ConsultListAdapter) mAdapter).setDeleteCallback(new DeleteCallback() {

            @Override
            public void onSuccess(int pos) {
                // Removes the item at the same index from both the backing list and the adapter,
                // so positions stay aligned for onItemClick.
                mConsultList.getList().remove(pos);
                ((ConsultListAdapter) mAdapter).reomveObjAtPostion(pos);
                // Example: count 5 becomes 4 and "4" is broadcast. When count is already 0, a
                // refresh is requested instead, which recomputes the count from the response.
                if (count > 0) {
                    count--;
                    sendBroadcast(String.valueOf(count));
                } else {
                    loadData(true);
                }
            }
        });
    }

    @Override
    protected void onGetRequestParms(RequestParams params) {
        // Every request, including later pages, carries reply_label 2 and the current searchKey,
        // so paging stays within the active search.
        params.addBodyParameter("reply_label", "2");
        params.addBodyParameter("key", searchKey);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.setDivider(null);
        mListView.setOnItemLongClickListener(this);
        mSearchView = (SearchView) getView().findViewById(R.id.searchView);
        mSearchView.setOnSearchListener(this);
        mSearchView.addTextChangedListener(mTextWatcher);
        mSearchView.setVisibility(View.VISIBLE);
        // The first load runs as a refresh once the search view is wired.
        loadData(true);
    }

    /**
     * Reloads only when UserUtil's refresh flag is set; it resets the keyword and then clears the
     * flag, so repeated calls do nothing until the flag is set again.
     */
    public void refreshView() {
        if (UserUtil.isRefreshConsultList()) {
            searchKey = "";
            loadData(true);
            UserUtil.setRefreshConsultList(false);
        }
    }

    @Override
    protected void onSuccessCallBack(String result, boolean isRefresh) throws AppException {
        InputMethodManagerUtils.hideSoftInput(mListView);
        ConsultList res = ConsultList.parse(result);
        if (res.isOK()) {
            if (isRefresh) {
                UserUtil.setConsultNotice_count(res.getConsult_count());//刷新底bar数
                // Both counts arrive as strings and are parsed as ints, so a non-numeric value
                // throws NumberFormatException. For example, "3" and "2" give count 5, broadcast
                // as "5".
                count = Integer.parseInt(res.getReply_count()) + Integer.parseInt(res.getUnreply_count());
                sendBroadcast(String.valueOf(count));
                refreshBottomBar();
                // The list is cleared only on a refresh; later pages append to what is already
                // shown.
                mConsultList.getList().clear();
            }
            mConsultList.getList().addAll(res.getList());
            ((ConsultListAdapter) mAdapter).refreshList(mConsultList.getList());
        } else {
            onErrorCompleted();
        }
        // This runs even when the response is not OK; a page whose getSize() is 0 stops further
        // scroll loading.
        mPlv.setHasMoreData(res.getSize() != 0);
        // The empty view depends on the accumulated list rather than this page, so an empty last
        // page still leaves the earlier items showing.
        if (mConsultList.getSize() == 0) {
            onNothing("暂时没有诊后咨询");
        } else {
            onSomething();
        }
    }

    /**
     * The parameter shadows the count field. The value goes out as the string extra consult_count,
     * and nothing is sent when the fragment has no activity.
     */
    private void sendBroadcast(String count) {
        Intent intent = new Intent();
        intent.setAction("refresh.consult.fragment.title.action");
        intent.putExtra("consult_count", count);
        if (mActivity != null) {
            mActivity.sendBroadcast(intent);
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Clearing the search box resets the keyword and reloads the full list without a
            // search action.
            if (TextUtils.isEmpty(s)) {
                onCancel();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void onCancel() {
        searchKey = "";
        mConsultList.getList().clear();
        ((ConsultListAdapter) mAdapter).clear();
        loadData(true);
    }

    @Override
    public void onSearch() {
        String inputKey = mSearchView.getText().toString();
        // A search with an unchanged keyword does nothing; for example, searching "abc" twice
        // sends only one request.
        if (!searchKey.equals(inputKey)) {
            InputMethodManagerUtils.hideSoftInput(mSearchView);
            searchKey = inputKey;
            mConsultList.getList().clear();
            ((ConsultListAdapter) mAdapter).clear();
            loadData(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions at or beyond the list size are ignored, so a row with no backing item opens
        // nothing.
        if (position < mConsultList.getList().size()) {
            UmengEvents.onEvent(mAppContext, "click_consult_item");
            String consultId = ((ConsultList.Consult) mConsultList.getList().get(position)).getId();
            String patientName = ((ConsultList.Consult) mConsultList.getList().get(position)).getPatient_name();
            // isOverTime is true only when count_down is exactly 超时免单, and it is passed on to the
            // chat screen.
            boolean isOverTime = "超时免单".equals(((ConsultList.Consult) mConsultList.getList().get(position)).getCount_down());
            SkipActivity.go2ConsultChat(mActivity, consultId, patientName, false, isOverTime);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {

        // Long presses are not consumed and trigger nothing here.
        return false;
    }

    /**
     * Sent in a refresh right after UserUtil.setConsultNotice_count; the intent carries no extras.
     */
    private void refreshBottomBar() {
        Intent intent = new Intent();
        intent.setAction("refresh.bottombar.count.action");
        if (mActivity != null) {
            mActivity.sendBroadcast(intent);
        }
    }
}
