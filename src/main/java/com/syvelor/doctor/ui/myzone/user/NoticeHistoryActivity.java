/*
 * Shows past notices, loaded page by page from URL_GET_HISTORY_NOTICE through BaseListActivity,
 * and lets the user add, edit, delete or pick notices to send. Tapping a notice opens
 * NoticeActivity for editing, and the top bar's Add button opens it empty. When either returns
 * RESULT_OK, onActivityResult reloads the list. A long press asks for confirmation and then
 * deletes that notice through URL_DELETE_HISTORY_NOTICE. The mass button turns on isMass, shows
 * checkboxes and a button bar, and makes taps toggle notices in chooseMap. The send button then
 * passes the chosen notices to PatientClassifyActivity.
 */
package com.syvelor.doctor.ui.myzone.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.NoticeList;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseListActivity;
import com.syvelor.doctor.ui.base.BaseListAdapter;
import com.syvelor.doctor.ui.mypatient.PatientClassifyActivity;
import com.syvelor.doctor.ui.view.NoticeView;
import com.syvelor.doctor.utils.ScreenUtils;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.widget.CommonBigButton;
import com.syvelor.doctor.widget.ConfirmDialog;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史公告
 */
public class NoticeHistoryActivity extends BaseListActivity {
    /**
     * Backs the adapter. A refresh clears it and each further page is appended, so positions in it
     * are the positions the list view reports.
     */
    private NoticeList mNoticeList = new NoticeList();
    /**
     * onActivityResult does not check either request code: any RESULT_OK reloads the list, whether
     * it came from adding or editing.
     */
    private static final int REQUEST_CODE_SEND_NOTICE = 1001;// 发送公告请求码
    private static final int REQUEST_CODE_UPDATE_NOTICE = 1002;// 修改公告请求码
    private CommonBigButton btnMass;
    private CommonBigButton btnCancel;
    private CommonBigButton btnSend;
    private LinearLayout llytButtons;
    /**
     * Maps a notice's current index in mNoticeList to the notice, mirroring each item's checked
     * flag. Indices move when an item is removed, so deleteNotice rebuilds the map from the flags.
     */
    private HashMap<Integer, NoticeList.Notice> chooseMap = new HashMap<Integer, NoticeList.Notice>();
    /**
     * True while selecting notices to send. It decides whether a tap toggles a checkbox or opens
     * the editor, and whether newly loaded items show checkboxes.
     */
    private boolean isMass = false;

    private TopBarView mTopbar;


    @Override
    protected void initView() {
        super.initView();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The 8dp top margin and the 8dp dividers drawn with common_bg put a gap above and between
        // the notice cards.
        params.setMargins(0, ScreenUtils.dpToPxInt(mAppContext, 8f), 0, 0);
        mListView.setLayoutParams(params);
        mListView.setDivider(getResources().getDrawable(R.drawable.common_bg));
        mListView.setDividerHeight(ScreenUtils.dpToPxInt(mAppContext, 8));

        mTopbar = (TopBarView) findViewById(R.id.topbar);
        btnMass = (CommonBigButton) findViewById(R.id.btn_mass);
        btnMass.setOnClickListener(massClickListener);
        btnCancel = (CommonBigButton) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(cancelClickListener);
        btnSend = (CommonBigButton) findViewById(R.id.btn_send);
        btnSend.setOnClickListener(sendClickListener);

        llytButtons = (LinearLayout) findViewById(R.id.llyt_buttons);

        mTopbar.config(getString(R.string.title_mynotice), getString(R.string.Add), true, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // With an empty bundle, NoticeActivity gets no id and opens in publish mode.
                UIHelper.jumpToForResult(mActivity, NoticeActivity.class, bundle, REQUEST_CODE_SEND_NOTICE);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_notice;
    }

    @Override
    protected BaseListAdapter getBaseListAdapter() {
        return new BaseListAdapter(mListView, this, mNoticeList, NoticeView.class);
    }

    @Override
    protected String onGetDataUrl() {
        return URLs.URL_GET_HISTORY_NOTICE;
    }

    @Override
    protected void onSuccessCallBack(String result, boolean isRefresh) throws AppException {
        NoticeList res = NoticeList.parse(result);
        if (res.isOK()) {
            // On a refresh the selections are cleared along with the list, because their index
            // keys would otherwise point at whatever notices now sit at those positions.
            if (isRefresh) {
                mNoticeList.getList().clear();
                chooseMap.clear();
            }
            mNoticeList.getList().addAll(res.getList());
            // Applies the current mode to every item, including the new page, so a page loaded
            // during selection also shows checkboxes.
            setListValue(isMass);
            mAdapter.notifyDataSetChanged();
        } else {
            onErrorCompleted();
        }
        // This runs even when the response was not OK. Any page with items allows more loading,
        // and an empty page stops paging.
        mPlv.setHasMoreData(res.getSize() == 0 ? false : true);
        // The empty message depends on the whole accumulated list, not on this page. An empty
        // later page therefore keeps the existing items on screen.
        if(mNoticeList.getSize() == 0) {
            onNothing("没有历史公告", true);
        } else {
            onSomething();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, final int position, long id) {
        super.onItemClick(l, v, position, id);
        if (isMass) {
            NoticeList.Notice item = mNoticeList.getList().get(position);
            // The checked flag is flipped first, and chooseMap follows it. Example: tapping
            // position 2 twice adds key 2 and then removes it.
            item.setChecked(!item.isChecked());
            mAdapter.notifyDataSetChanged();
            if (item.isChecked()) {
                chooseMap.put(position, item);
            } else {
                chooseMap.remove(position);
            }
        } else {
            // In normal mode the tapped notice's title, content and id go to NoticeActivity; the
            // non-empty id makes it open in edit mode.
            Bundle bundle = new Bundle();
            bundle.putString("title", mNoticeList.getList().get(position).getBillboard_title());
            bundle.putString("content", mNoticeList.getList().get(position).getBillboard_content());
            bundle.putString("id", mNoticeList.getList().get(position).getBillboard_id());
            UIHelper.jumpToForResult(mActivity, NoticeActivity.class, bundle, REQUEST_CODE_UPDATE_NOTICE);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> l, View v, final int position, long id) {
        // Only the dialog's confirm button starts the delete. Returning true consumes the long
        // press, so it is not also handled as a tap.
        new ConfirmDialog(mActivity, R.style.confirm_dialog_style)
                .initDialog("提示", "是否确定删除该公告?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteNotice(position);
                    }
                }).show();
        return true;
    }

    /**
     * 删除公告
     *
     * @param position
     */
    private void deleteNotice(final int position) {
        RequestParams params = mAppContext.getCRequestParams();
        // The id is read now, but position is captured and used again in onSuccess to remove the
        // item. The list is expected to keep the same order until the response arrives.
        params.addBodyParameter("billboard_id", mNoticeList.getList().get(position).getBillboard_id());
        mAppContext.httpUtils.send(POST, URLs.URL_DELETE_HISTORY_NOTICE, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        hideLoadingDialog();
                        try {
                            Result res = Result.parse(responseInfo.result);
                            if (res.isOK()) {
                                AppContext.showToast("删除公告成功");
                                // After removing by position, chooseMap is rebuilt from the
                                // checked flags because later indices shift down by one. Example:
                                // with notices 1 and 3 chosen, deleting notice 0 leaves them under
                                // keys 0 and 2.
                                mNoticeList.getList().remove(position);
                                chooseMap.clear();
                                for (int i = 0; i < mNoticeList.getList().size(); i++) {
                                    if (mNoticeList.getList().get(i).isChecked()) {
                                        chooseMap.put(i, mNoticeList.getList().get(i));
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                                // Only the empty case changes the placeholder here. A non-empty
                                // list is already showing its content.
                                if(mNoticeList.getList().size() == 0) {
                                    onNothing("没有历史公告", true);
                                }
                            } else {
                                AppContext.showToast(res.msg);
                            }
                        } catch (AppException e) {
                            e.makeToast(mActivity);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        hideLoadingDialog();
                        // Failures are turned into an AppException through AppException.http and
                        // shown as a toast.
                        AppException.http(error).makeToast(mActivity);
                    }
                });
    }

    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!chooseMap.isEmpty()) {
                String id = "";
                List<NoticeList.Notice> list = new ArrayList<NoticeList.Notice>();
                // HashMap iteration order is unspecified, so the list passed on need not follow
                // the on-screen order of the chosen notices.
                for (Map.Entry<Integer, NoticeList.Notice> entry : chooseMap.entrySet()) {
                    list.add(entry.getValue());
                    id = entry.getValue().getBillboard_id() + "|" + id;
                }
                Bundle bundle = new Bundle();
                // The chosen notices travel as a Serializable ArrayList under "JsParameter.key",
                // together with massType "5".
                bundle.putSerializable("JsParameter.key", (Serializable) list);
                bundle.putString("massType", "5");
                UIHelper.jumpTo(mActivity, PatientClassifyActivity.class, bundle);
            } else {
                AppContext.showToast(R.string.chat_rmore_send_notice_null);
            }
        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancelling only hides the checkboxes and the button bar. Checked flags and chooseMap
            // are left as they are, so earlier choices reappear if mass mode is turned on again.
            isMass = false;
            setMassNotice(false);
        }
    };

    private View.OnClickListener massClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isMass = true;
            setMassNotice(true);
        }
    };

    /**
     * Swaps the mass button with the button bar, then updates checkbox visibility on every loaded
     * item.
     */
    private void setMassNotice(boolean isFlag) {
        if (isFlag) {
            btnMass.setVisibility(View.GONE);
            llytButtons.setVisibility(View.VISIBLE);
        } else {
            btnMass.setVisibility(View.VISIBLE);
            llytButtons.setVisibility(View.GONE);
        }
        setListValue(isFlag);
    }

    private void setListValue(boolean isFlag) {
        // Guards against a list that getList() returns as null. Each item only has its checkbox
        // visibility set; its checked state is untouched.
        if (mNoticeList.getList() != null) {
            for (int i = 0; i < mNoticeList.getList().size(); i++) {
                mNoticeList.getList().get(i).setShowCheck(isFlag);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads through loadData(true). When that refresh succeeds,
        // onSuccessCallBack clears both the list and chooseMap before adding the new page.
        if(resultCode == Activity.RESULT_OK) {
            loadData(true);
        }
    }
}
