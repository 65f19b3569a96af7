/*
 * Runs a chat screen between doctor and patient. It wires the input box, the list view and
 * broadcast registration, turns input-box actions and picker results into outgoing messages, and
 * routes send progress back through sendMsgHandler. Subclasses own the message list and supply
 * getPosition, which is its size, plus the send and display hooks. An image or voice send stamps a
 * ChatMessage with the current position, requests an upload token from QiNiuManager with
 * sendMsgHandler as the callback, and shows a local placeholder at once. Handler messages then
 * call sendFile, sendMessageStart, sendMessageSuccess or sendMessageFailed.
 */
package com.syvelor.doctor.ui.chat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.bean.ChatMessage;
import com.syvelor.doctor.bean.JsParameter;
import com.syvelor.doctor.bean.NoticeList;
import com.syvelor.doctor.ui.base.BaseListActivity;
import com.syvelor.doctor.ui.chat.component.QiNiuManager;
import com.syvelor.doctor.ui.common.component.ChooseBitmapComponet;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.InputMethodManagerUtils;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.widget.ChatInputBox;
import com.solrazo.app.doctor.R;

import java.util.List;

public abstract class AChatActivity extends BaseListActivity {

    protected ChatInputBox mInputBox;
    protected String mPatientName;
    protected String mPatientSex;
    protected float mRecordBtnTouchFlag = 0;
    /**
     * Row count of the last page loaded from the server, set by subclasses; onPause compares it
     * with getPosition to tell whether the conversation changed since.
     */
    protected int messageHistorySize = 0;
    /**
     * 1 raises the consult-list refresh flag and 2 the review-list flag wherever the conversation
     * changes; subclasses set it in their initView.
     */
    protected int chatType = 1;

    @Override
    protected void initData() {
        mPatientName = mBundle.getString("patient_name");
        mPatientSex = mBundle.getString("patient_sex");
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
        super.initView();
        mListView.setDivider(null);
        // Normal transcript mode scrolls to new rows only while the list already shows its last
        // row.
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list dismisses the keyboard and the extra-content panel; returning
                // false leaves the touch to the list, so scrolling still works.
                InputMethodManagerUtils.hideSoftInput(v);
                mInputBox.closeMoreContent();
                return false;
            }
        });
        mPlv.setScrollLoadEnabled(false);
        mPlv.setPullLoadEnabled(false);
        mInputBox = (ChatInputBox) findViewById(R.id.input_box);
        // Must run after mInputBox is looked up, since the listeners are set on it; a subclass can
        // replace the end-button listener after calling super.initView.
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 注册全局消息接收
        IntentFilter userFilter = new IntentFilter();
        userFilter.addAction("new.message.action");
        registerReceiver(jiGuangNewMessageReceiver, userFilter);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(jiGuangNewMessageReceiver);
        // Example: the last load returned 10 rows and two messages were sent since, so 12 differs
        // from 10 and the matching list is flagged to refresh.
        if (messageHistorySize != getPosition()) {
            if (chatType == 1) {
                UserUtil.setRefreshConsultList(true);
            } else if (chatType == 2) {
                UserUtil.setRefreshReviewList(true);
            }
        }
        super.onPause();
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mInputBox.setEndBtnListener(mEndBtnOnClickListener);
        mInputBox.setSendBtnListener(mSendTextBtnOnClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled: 1005 returns chosen notices, 1006 chosen articles,
        // and 31001 and 31002 come from the image picker, whose file path ChooseBitmapComponet
        // resolves.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1005:
                    @SuppressWarnings("unchecked") List<NoticeList.Notice> notices = (List<NoticeList.Notice>) data
                            .getSerializableExtra("notice.key");
                    sendNotice(notices);
                    break;
                case 1006:
                    @SuppressWarnings("unchecked")
                    List<JsParameter> articles = (List<JsParameter>) data.getSerializableExtra("JsParameter.key");
                    sendArticle(articles);
                    break;
                case 31001:
                case 31002:
                    mInputBox.closeMoreContent();
                    String filePath = ChooseBitmapComponet.getFilePath(mActivity, requestCode, resultCode, data);
                    setFilePath(filePath);
                    break;
            }
        }
    }

    /**
     * An empty path only shows a toast. Otherwise the position is taken before showLoaclFile
     * appends the placeholder, so the stamp equals the placeholder's index. sendMsgHandler goes
     * with the token request so results can be posted back, where handler_send_file leads to
     * sendFile.
     */
    private void setFilePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            AppContext.showToast("发送图片有误,请重新发送");
        } else {
            if (chatType == 1) {
                UserUtil.setRefreshConsultList(true);
            } else if (chatType == 2) {
                UserUtil.setRefreshReviewList(true);
            }
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setPath(filePath);
            chatMessage.setContentType("3");
            chatMessage.setPos(getPosition());
            // 图片发送类型
            chatMessage.setItemViewType(6);
            QiNiuManager.getQiNiuToken(this, sendMsgHandler, chatMessage);
            showLoaclFile(chatMessage);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open extra-content panel, and skipping super keeps that press from
        // taking the default back path that leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mInputBox.mIsMoreContentDisplay){
                mInputBox.closeMoreContent();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 新建交互
     */
    public abstract void sendText(String content);

    /**
     * Size of the subclass's message list; serves as the position stamp for new outgoing messages
     * and for selecting the last row.
     */
    public abstract int getPosition();

    public abstract void sendMessageSuccess(Object obj, String mVisitId);

    public abstract void sendMessageStart(Object obj);

    /**
     * 发送失败
     */
    public abstract void sendMessageFailed(int position);

    // 获取到七牛token或发送图片消息
    public abstract void sendFile(ChatMessage chatMessage);

    public abstract void showLoaclFile(ChatMessage chatMessage);

    public abstract void onEndOnClickListener();

    public abstract void sendNotice(List<NoticeList.Notice> notices);

    public abstract void sendArticle(List<JsParameter> articles);

    /**
     * ***********************监听实现区*****************************
     */
    private View.OnClickListener mSendTextBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Mode 1 is text entry and mode 2 is voice; in any other mode the click does nothing.
            if (mInputBox.getInputBoxInputMode() == 1) {
                String content = mInputBox.getEtContent();
                if (Func.isEmpty(content)) {
                    AppContext.showToast("请输入内容后再回复");
                } else {
                    sendText(content);
                }
            } else if (mInputBox.getInputBoxInputMode() == 2) {
                if (!mInputBox.isRecordVoiceSuccess()) {
                    AppContext.showToast("没有录音文件,请先录音");
                } else {
                    if (chatType == 1) {
                        UserUtil.setRefreshConsultList(true);
                    } else if (chatType == 2) {
                        UserUtil.setRefreshReviewList(true);
                    }
                    // Voice uses content type "1" and view type 4 and is stamped before its
                    // placeholder is added, as images are in setFilePath; the voice state is
                    // cleared only after its path and length have been copied.
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setLength(mInputBox.getRecordVoiceLength());
                    chatMessage.setPath(mInputBox.getRecordVoicePath());
                    chatMessage.setContentType("1");
                    chatMessage.setPos(getPosition());
                    chatMessage.setItemViewType(4);
                    QiNiuManager.getQiNiuToken(AChatActivity.this, sendMsgHandler, chatMessage);
                    showLoaclFile(chatMessage);
                    mInputBox.clearVoiceState();
                }
            }
        }
    };
    /**
     * 结束咨询按钮点击事件
     */
    private View.OnClickListener mEndBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onEndOnClickListener();
        }
    };

    /**
     * Notifies the adapter, then selects the last row 100 ms later so the list has laid out the
     * new rows before it moves.
     */
    protected void refreshSelectLast() {
        mAdapter.notifyDataSetChanged();
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setSelection(getPosition() -1);
            }
        }, 100L);
    }

    /**
     * Receives send progress from the helpers that are given this handler; the what codes are view
     * ids used as keys. Returning false lets Handler run its own empty handleMessage as well.
     */
    protected Handler sendMsgHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case R.id.handler_send_message_start:
                // The typed text is cleared once sending starts, and the subclass appends the
                // echoed row.
                mInputBox.clearEtContent();
                sendMessageStart(msg.obj);
                break;
            case R.id.handler_send_message_finish:
                // Stays empty when no bundle is attached; Bundle.getString gives null when the key
                // is absent.
                String mVisitId = "";
                if (msg.getData() != null){
                    mVisitId = msg.getData().getString("mVisitId");
                }
                // Voice mode state is cleared right after the local voice message is queued, and
                // again once the server confirms unless a newer clip was recorded in between.
                if (mInputBox.getInputBoxInputMode() == 2 && mInputBox.getRecordVoicePath() == null){
                    mInputBox.clearVoiceState();
                }
                sendMessageSuccess(msg.obj, mVisitId);
                break;
            case R.id.handler_send_message_failed:
                // msg.obj carries the failed message's position stamp as an Integer.
                sendMessageFailed((Integer) msg.obj);
                break;
            case R.id.handler_send_file:
                ChatMessage chatMessage = (ChatMessage)msg.obj;
                sendFile(chatMessage);
                break;
            case R.id.selected_view:
                // Needs more than one row; focus is requested so the selection takes effect while
                // the list is in touch mode.
                if (getPosition() > 1){
                    mListView.requestFocus();
                    mListView.requestFocusFromTouch();
                    mListView.setSelection(getPosition() - 1);
                }
                break;
            case R.id.handler_dialog_show:
                showLoadingDialog();
                break;
            case R.id.handler_dialog_hide:
                hideLoadingDialog();
                break;
            }
            return false;
        }
    });

}
