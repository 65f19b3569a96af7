/*
 * Lets the user write a notice title and body and posts them to URL_SAVE_NOTICE, either as a new
 * notice or as an edit of an existing one. initData reads title, content and id from mBundle, and
 * then initView fills the screen from those fields. An empty id selects publish mode; a non-empty
 * id selects edit mode and is sent as billboard_id. The save button runs checkInput and calls
 * saveNotice only if it passes. A successful save sets RESULT_OK and finishes, so the screen that
 * opened it can reload.
 */
package com.syvelor.doctor.ui.myzone.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.widget.CommonBigButton;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 发布公告
 */
public class NoticeActivity extends BaseActivity {
    private TopBarView mTopbar;
    private EditText mTitleEt;
    private EditText mContentEt;
    private TextView mCountTv;
    private CommonBigButton mSaveCbb;
    private String mTitle = "";
    private String mContent = "";
    private String mId = "";
    /**
     * True when no id came in the bundle, meaning a new notice. It picks the button label here and
     * the success toast in saveNotice.
     */
    private boolean mIsSendNoticeState = false;// 判断是发布新公告还是修改公告

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        // initData must run before initView, because initView reads mTitle, mContent and
        // mIsSendNoticeState to fill the fields and label the button.
        initData();
        initView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A key is copied only when Func.isNotEmpty accepts it. Otherwise the field keeps its
        // initial value.
        if (Func.isNotEmpty(mBundle.getString("title"))) {
            mTitle = mBundle.getString("title");
        } if (Func.isNotEmpty(mBundle.getString("content"))) {
            mContent = mBundle.getString("content");
        }if (Func.isNotEmpty(mBundle.getString("id"))) {
            mId = mBundle.getString("id");
        }
        // Example: opened from the history screen's Add button with an empty bundle, mId stays as
        // initialised and this becomes true. Opened from a history item carrying an id, it becomes
        // false.
        mIsSendNoticeState = Func.isEmpty(mId);
    }

    private void initView() {
        mTopbar = (TopBarView) findViewById(R.id.topbar);
        mTitleEt = (EditText) findViewById(R.id.notice_title);
        mContentEt = (EditText) findViewById(R.id.notice_content);
        mCountTv = (TextView) findViewById(R.id.count);
        mSaveCbb = (CommonBigButton) findViewById(R.id.save);

        mTopbar.config("发布公告");
        if (mIsSendNoticeState) {
            mSaveCbb.setText("发布");
        } else {
            mSaveCbb.setText("保存");
        }
        mTitleEt.setText(mTitle);
        mContentEt.setText(mContent);
        // The counter starts from the prefilled content length, so a 42-character notice shows
        // 42/600字. The watcher added next keeps it current as the user types.
        mCountTv.setText(mContent.length() + "/600字");
        mContentEt.addTextChangedListener(mContentEtWatcher);
        mSaveCbb.setOnClickListener(mSaveCbbOnClickListener);

    }

    /**
     * 检查输入数据的有效性
     */
    private boolean checkInput() {
        // The first failing check wins: an empty title shows its toast and the content is not
        // checked. Because of trim, text made only of spaces counts as empty.
        boolean bResult = false;
        if (Func.isEmpty(mTitleEt.getText().toString().trim())) {
            AppContext.showToast("请输入公告标题");
        } else if (Func.isEmpty(mContentEt.getText().toString().trim())) {
            AppContext.showToast("请输入内容");
        } else {
            bResult = true;
        }
        return bResult;
    }

    /**
     * 保存数据到服务器
     */
    private void saveNotice() {
        UmengEvents.onEvent(mAppContext, "notice_summit");
        // Title and content are trimmed here exactly as checkInput trimmed them, so what passed
        // validation is what gets sent.
        RequestParams params = mAppContext.getCRequestParams();
        params.addBodyParameter("billboard_title", mTitleEt.getText().toString().trim());
        params.addBodyParameter("billboard_content", mContentEt.getText().toString().trim());
        // Only edit mode sends billboard_id; a new notice is posted without it.
        if(Func.isNotEmpty(mId)) {
            params.addBodyParameter("billboard_id", mId);
        }
        mAppContext.httpUtils.send(POST, URLs.URL_SAVE_NOTICE, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        hideLoadingDialog();
                        try {
                            // Result.parse can throw AppException; the catch below shows it as a
                            // toast and keeps the screen open.
                            Result res = Result.parse(responseInfo.result);
                            if (res.isOK()) {
                                if (mIsSendNoticeState) {
                                    AppContext.showToast("发布公告成功");
                                } else {
                                    AppContext.showToast("保存公告成功");
                                }
                                // NoticeHistoryActivity reloads its list in onActivityResult
                                // whenever it receives RESULT_OK.
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                // When the server rejects the request, its message is shown and
                                // the entered text stays in place so the user can retry.
                                AppContext.showToast(res.msg);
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

    private TextWatcher mContentEtWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The count uses the raw length, spaces included, while checkInput and saveNotice work
            // on trimmed text.
            mCountTv.setText(s.length() + "/600字");
        }
    };

    private View.OnClickListener mSaveCbbOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkInput()) {
                saveNotice();
            }
        }
    };
}
