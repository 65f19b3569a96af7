/*
 * Base list fragment for a patient chat screen. It turns input-box actions and activity results
 * into ChatMessage objects with a content-type code, a view type and a list position, then passes
 * them to mSendMessage along with the subclass's getChatParams(). Text, notices and articles are
 * sent directly. Voice and images are first added to the list and handed to
 * QiNiuManager.getQiNiuToken together with sendMsgHandler, whose cases send files, mark failures
 * and show or hide the loading dialog. Subclasses supply the position, list insertion, failure
 * marking and the end action, and every send path needs mSendMessage set before input arrives.
 */
package com.syvelor.doctor.ui.chat.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.bean.ChatMessage;
import com.syvelor.doctor.bean.JsParameter;
import com.syvelor.doctor.bean.NoticeList;
import com.syvelor.doctor.ui.base.BaseListFragment;
import com.syvelor.doctor.ui.chat.component.QiNiuManager;
import com.syvelor.doctor.ui.chat.component.send.SendMessage;
import com.syvelor.doctor.ui.common.component.ChooseBitmapComponet;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.InputMethodManagerUtils;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.widget.ChatInputBox;
import com.solrazo.app.doctor.R;

import java.util.List;

public abstract class ChatFragment extends BaseListFragment{

    protected ChatInputBox mInputBox;
    protected String mPatientId;
    protected String mPatientName;
    protected SendMessage<ChatMessage> mSendMessage;
    protected float mRecordBtnTouchFlag = 0;

    /**
     * onPause compares this count with getPosition() to decide whether the conversation changed
     * while the screen was open.
     */
    protected int messageHistorySize = 0;//消息初次加载时的个数
    /**
     * Chooses which list UserUtil flags for refresh; any value other than 1 or 2 flags neither.
     */
    protected int chatType = 1;//1为问诊对话，2为续诊对话

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onInitData() {

        mPatientName = getActivity().getIntent().getExtras().getString("patient_name");
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        mInputBox = (ChatInputBox) view.findViewById(R.id.input_box);
    }

    @Override
    protected void onInitListView(){
        super.onInitListView();
        mListView.setDivider(null);
        mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);//已在底部时新消息到来自动滚动到底部

        // Touching the list hides the soft keyboard and collapses the input box's extra panel.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManagerUtils.hideSoftInput(v);
                mInputBox.closeMoreContent();
                // Returning false leaves the event unconsumed, so the list still scrolls and
                // handles item clicks.
                return false;
            }
        });
        // Pull and scroll loading are both off, so the chat list loads no further pages through
        // the pull view.
        mPlv.setScrollLoadEnabled(false);
        mPlv.setPullLoadEnabled(false);
        // Uses mInputBox, so onInitView must already have looked it up.
        initListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        // For example, if 10 items were loaded and 2 were sent, 12 differs from 10 and the
        // matching list is flagged for refresh; an unchanged count flags nothing.
        if(messageHistorySize!=getPosition()){
            if(chatType==1){
                UserUtil.setRefreshConsultList(true);
            }else if(chatType==2){
                UserUtil.setRefreshReviewList(true);
            }
        }
    }

    public abstract String[] getChatParams();

    /**
     * 初始化监听。
     */
    private void initListener() {
        mInputBox.setEndBtnListener(mEndBtnOnClickListener);
        mInputBox.setSendBtnListener(mSendTextBtnOnClickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK, such as cancelled picks, are ignored, as are request
        // codes not listed below.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 31001:
                case 31002:
                    try {
                        // Both request codes are resolved to a local file path by
                        // ChooseBitmapComponet.
                        String path = ChooseBitmapComponet.getFilePath(mActivity, requestCode, resultCode, data);
                        setFilePath(path);
                        if (mInputBox != null) {
                            mInputBox.closeMoreContent();
                        }
                    } catch (Exception e) {
                        // Any failure is printed and swallowed, so nothing is sent and no toast is
                        // shown.
                        e.printStackTrace();
                    }
                    break;
                case 1005:
                    try {
                        // A null intent or missing extra throws, and the catch below drops the
                        // notice send.
                        List<NoticeList.Notice> notices = (List<NoticeList.Notice>) data.getSerializableExtra("notice.key");
                        ChatMessage messageType = new ChatMessage();
                        // Notices use content type "5" and view type 7; pos is the current
                        // position, the index the new item will take.
                        messageType.setContentType("5");
                        messageType.setItemViewType(7);
                        messageType.setPos(getPosition());
                        mSendMessage.sendNotice(messageType,notices,getChatParams());
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1006:
                    try {
                        List<JsParameter> jsParameters = (List<JsParameter>) data.getSerializableExtra("JsParameter.key");
                        ChatMessage messageType = new ChatMessage();
                        // Articles share view type 7 with notices and differ only by content type
                        // "7".
                        messageType.setContentType("7");
                        messageType.setItemViewType(7);
                        messageType.setPos(getPosition());
                        mSendMessage.sendArticle(messageType,jsParameters,getChatParams());
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }

    private void setFilePath(String path) {
        // A null or empty path shows a toast and creates no message.
        if(TextUtils.isEmpty(path)){
            AppContext.showToast("发送图片有误,请重新发送");
        }else{
            if(chatType== 1){
                UserUtil.setRefreshConsultList(true);
            }else if(chatType== 2){
                UserUtil.setRefreshReviewList(true);
            }
            ChatMessage messageType = new ChatMessage();
            messageType.setPath(path);
            messageType.setContentType("3");
            messageType.setPos(getPosition());
            messageType.setItemViewType(6);
            // The message is added to the list right away, while the upload goes through
            // QiNiuManager with sendMsgHandler receiving the follow-up messages.
            QiNiuManager.getQiNiuToken(mActivity,sendMsgHandler,messageType);
            addMessage(messageType);
        }
    }

    /**
     * 发送消息的点击事件。
     */
    private View.OnClickListener mSendTextBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Mode 1 sends typed text and mode 2 sends a recording; any other mode does nothing.
            if (mInputBox.getInputBoxInputMode() == 1) {
                String content = mInputBox.getEtContent();
                if (Func.isEmpty(content)) {
                    AppContext.showToast("请输入内容后再回复");
                } else {
                    ChatMessage messageType = new ChatMessage();
                    messageType.setContent(content);
                    messageType.setContentType("2");
                    messageType.setPos(getPosition());
                    // Unlike voice and images, text is neither added locally nor flagged for
                    // refresh here; onPause still flags it if the item count has grown.
                    mSendMessage.sendText(messageType,getChatParams());
                }
            } else if (mInputBox.getInputBoxInputMode() == 2) {
                if (!mInputBox.isRecordVoiceSuccess()) {
                    AppContext.showToast("没有录音文件,请先录音");
                } else {
                    if(chatType== 1){
                        UserUtil.setRefreshConsultList(true);
                    }else if(chatType== 2){
                        UserUtil.setRefreshReviewList(true);
                    }
                    ChatMessage messageType = new ChatMessage();
                    // Length and path are read before clearVoiceState below resets the recorder
                    // state.
                    messageType.setLength(mInputBox.getRecordVoiceLength());
                    messageType.setPath(mInputBox.getRecordVoicePath());
                    messageType.setContentType("1");
                    messageType.setPos(getPosition());
                    messageType.setItemViewType(4);
                    QiNiuManager.getQiNiuToken(mActivity,sendMsgHandler,messageType);
                    addMessage(messageType);
                    mInputBox.clearVoiceState();
                }
            }
        }
    };

    public void sendFile(ChatMessage messageType){
        // Content type "1" is voice; anything else, including image type "3", goes to sendPic.
        if("1".equals(messageType.getContentType())){
            mSendMessage.sendVoice(messageType,getChatParams());
        }else{
            mSendMessage.sendPic(messageType,getChatParams());
        }
    }

    /**
     * 结束对话的点击事件。
     */
    private View.OnClickListener mEndBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onEndOnClickListener();
        }
    };

    public abstract void onEndOnClickListener();

    public abstract int getPosition();

    public abstract void addMessage(ChatMessage messageType);

    /**
     * 刷新列表列好并把列表自动滚动到最底部。
     */
    protected void refreshSelectLast() {
        // 刷新列表
        mAdapter.notifyDataSetChanged();
        // 滚动到最后一行
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setSelection(getPosition() - 1);
            }
        }, 100L);
    }

    public abstract void updateMessageFailed(int pos);


    /**
     * Handler(Callback) binds to the looper of the thread that creates the fragment, and its
     * callbacks run there.
     */
    protected Handler sendMsgHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.handler_send_message_failed:
                    // For this case msg.obj must be an Integer holding the list position of the
                    // failed message.
                    updateMessageFailed((Integer) msg.obj);
                    refreshSelectLast();
                    // 发送失败
                    break;
                case R.id.handler_send_file:
                    // For this case msg.obj must be the ChatMessage built by setFilePath or the
                    // voice branch.
                    ChatMessage message = (ChatMessage) msg.obj;
                    sendFile(message);
                    break;
                case R.id.handler_dialog_show:
                    showLoadingDialog();
                    break;
                case R.id.handler_dialog_hide:
                    hideLoadingDialog();
                    break;
            }
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing here.
            return false;
        }
    });
}
