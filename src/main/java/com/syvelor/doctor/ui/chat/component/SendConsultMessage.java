/*
 * Posts a doctor's reply into a consultation, one request per message, and reports progress
 * through the Handler given to the constructor. Each public send method logs an analytics event
 * and flags the consult list for refresh. It then adds consulting_id and a content_type code to
 * the common request params and posts to the doctor-reply URL. Text, notice and article sends
 * first post handler_send_message_start with a SENDING placeholder; voice and picture sends post
 * no start message. Every request then ends in either handler_send_message_finish with the parsed
 * reply or handler_send_message_failed with the position.
 */
package com.syvelor.doctor.ui.chat.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.ChatNewMessage;
import com.syvelor.doctor.bean.ConsultChatList;
import com.syvelor.doctor.bean.JsParameter;
import com.syvelor.doctor.bean.NoticeList;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.constants.UmengEvents;
import com.syvelor.doctor.utils.TimeRender;
import com.syvelor.doctor.utils.UserUtil;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class SendConsultMessage {
    /**
     * Used for toasts and analytics events; the handler receives every start, finish and failure
     * message, each tagged with the position the caller supplied.
     */
    private Context context;
    private Handler handler;

    public SendConsultMessage(Context context, Handler handler){
        this.context = context;
        this.handler = handler;
    }

    public void sendVoice(String path, final String mConsultId, int length, final int position){
        UmengEvents.onEvent(context, "consult_voice");
        UserUtil.setRefreshConsultList(true);
        RequestParams params = AppContext.getContext().getCRequestParams();
        // Sends the stored file's URL, not the file. The URL is the base URL plus the last path
        // segment with its leading slash, the same segment QiNiuManager uses as the upload key:
        // ".../rec/a.amr" gives QiNiuBaseURL + "/a.amr".
        params.addBodyParameter("ask_voice", URLs.QiNiuBaseURL + path.substring(path.lastIndexOf("/")));
        params.addBodyParameter("consulting_id", mConsultId);
        // The length argument travels in the remark field, converted to a string.
        params.addBodyParameter("remark", String.valueOf(length));
        params.addBodyParameter("content_type", "1");
        AppContext.getContext().httpUtils.send(
                HttpRequest.HttpMethod.POST,
                URLs.URL_DOCTOR_REPLY,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // 4 is the view type ChatComponent.setBean gives a who_replay "2" item
                        // with content_type "1", the code sent here.
                        sendSuccess(responseInfo, position, 4);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        AppException.network(error).makeToast(context);
                        sendFailed(position);
                    }
                });

    }

    public void sendPic(String path, String mConsultId, final int position){
        UmengEvents.onEvent(context, "consult_picture");
        UserUtil.setRefreshConsultList(true);

        RequestParams params = AppContext.getContext().getCRequestParams();
        params.addBodyParameter("ask_picture", URLs.QiNiuBaseURL + path.substring(path.lastIndexOf("/")));
        params.addBodyParameter("consulting_id", mConsultId);
        params.addBodyParameter("content_type", "4");

        AppContext.getContext().httpUtils.send(
                HttpRequest.HttpMethod.POST,
                URLs.URL_DOCTOR_REPLY,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // 6 matches setBean's type for who_replay "2" with content_type "4".
                        sendSuccess(responseInfo, position, 6);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        sendFailed(position);
                        AppException.network(error).makeToast(context);
                    }
                });
    }

    public void sendText(final String content,String mConsultId, final int position){
        UmengEvents.onEvent(context, "consult_text");
        UserUtil.setRefreshConsultList(true);
        RequestParams params = AppContext.getContext().getCRequestParams();
        params.addBodyParameter("consulting_id", mConsultId);
        params.addBodyParameter("ask_content", content);
        params.addBodyParameter("content_type", "2");
        AppContext.getContext().httpUtils
                .send(HttpRequest.HttpMethod.POST,
                        URLs.URL_DOCTOR_REPLY,
                        params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onStart() {
                                super.onStart();
                                // The SENDING placeholder is posted from onStart, when the request
                                // begins, with 3 as the text view type, matching setBean for
                                // content_type "2".
                                sendStart(content, "2", 3, position);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                sendSuccess(responseInfo, position, 3);
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                AppException.network(error).makeToast(context);
                                sendFailed(position);
                            }
                        });
    }

    public void sendNotice(List<NoticeList.Notice> data,String mConsultId,final int pos){
        UmengEvents.onEvent(context, "consult_notice");
        UserUtil.setRefreshConsultList(true);
        // One independent request per notice, all started without waiting, so finish and failure
        // messages may arrive in any order; each carries its own position, pos + i. An empty list
        // still logs the event and sets the refresh flag but sends nothing.
        for (int i = 0; i < data.size(); i++) {
            // Loop values are copied into final locals so each callback keeps its own notice and
            // position.
            final NoticeList.Notice notice = data.get(i);
            final int position =pos + i;
            RequestParams params = AppContext.getContext().getCRequestParams();
            params.addBodyParameter("consulting_id", mConsultId);
            params.addBodyParameter("link_url", notice.getLink_url());
            // The notice title serves as both the sent content and the placeholder text;
            // content_type "5" pairs with view type 7.
            params.addBodyParameter("ask_content", notice.getBillboard_title());
            params.addBodyParameter("content_type", "5");
            AppContext.getContext().httpUtils
                    .send(HttpRequest.HttpMethod.POST,
                            URLs.URL_DOCTOR_REPLY,
                            params,
                            new RequestCallBack<String>() {

                                @Override
                                public void onStart() {
                                    super.onStart();
                                    sendStart(notice.getBillboard_title(), "5", 7, position);
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    sendSuccess(responseInfo, position, 7);
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    AppException.network(error).makeToast(context);
                                    sendFailed(position);
                                }
                            });
        }
    }
    public void sendArticle(List<JsParameter> data,String mConsultId,final int pos){
        UmengEvents.onEvent(context, "consult_article");
        UserUtil.setRefreshConsultList(true);
        for (int i = 0; i < data.size(); i++) {
            final JsParameter jsParameter = data.get(i);
            // Articles follow the same per-item scheme as sendNotice: position pos + i,
            // content_type "7", view type 7 and the title as content.
            final int position = pos +i;
            RequestParams params = AppContext.getContext().getCRequestParams();
            params.addBodyParameter("consulting_id", mConsultId);
            params.addBodyParameter("link_url",jsParameter.getUrl());
            params.addBodyParameter("ask_content",jsParameter.getTitle());
            params.addBodyParameter("content_type", "7");
            AppContext.getContext().httpUtils
                    .send(HttpRequest.HttpMethod.POST,
                            URLs.URL_DOCTOR_REPLY,
                            params,
                            new RequestCallBack<String>() {

                                @Override
                                public void onStart() {
                                    super.onStart();
                                    sendStart(jsParameter.getTitle(),
                                            "7", 7, position);
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    sendSuccess(responseInfo,
                                            position, 7);
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    AppException.network(error).makeToast(context);
                                    sendFailed(position);
                                }
                            });
        }
    }


    /**
     * The position is boxed into the message's obj, so the receiver reads an Integer.
     */
    private void sendFailed(int position) {
        Message message = handler.obtainMessage(
                R.id.handler_send_message_failed,
                position);
        message.sendToTarget();
    }

    /**
     * Builds a local placeholder, not a server reply. It has SENDING state, the current time from
     * TimeRender, who_replay "2" and the caller's position and view type.
     */
    private void sendStart(String content, String contentType,
                           int viewType, int position) {
        final ConsultChatList.ConsultChat res = new ConsultChatList.ConsultChat();
        res.setSendState(ChatNewMessage.SendState.SENDING);
        res.setRecord_time(TimeRender.getDate());
        res.setWho_replay("2");
        res.setItemViewType(viewType);
        res.setAsk_content(content);
        res.setContent_type(contentType);
        res.setPosition(position);
        Message msg = handler.obtainMessage(
                R.id.handler_send_message_start, res);
        msg.sendToTarget();
    }

    /**
     * Whatever view type parsing left is overwritten with the caller's type, and who_replay is
     * forced to "2" so the row stays on the sending side.
     */
    private void sendSuccess(ResponseInfo<String> responseInfo,int position,int type) {
        try {
            ConsultChatList.ConsultChat res = ConsultChatList.ConsultChat.parse_2(responseInfo.result);
            // A reply that parses but is not OK shows the server's msg and is reported as failed.
            // A parse error (AppException) is reported the same way after its own toast.
            if (res.isOK()) {
                // The refresh flag is set again after a confirmed send, on top of the one set when
                // sending began.
                UserUtil.setRefreshConsultList(true);
                res.setSendState(ChatNewMessage.SendState.SEND_SUCCESS);
                res.setWho_replay("2");
                res.setItemViewType(type);
                res.setPosition(position);
                Message msg = handler.obtainMessage(
                        R.id.handler_send_message_finish, res);
                msg.sendToTarget();
            } else {
                AppContext.showToast(res.msg);
                sendFailed(position);
            }
        } catch (AppException e) {
            e.makeToast(context);
            sendFailed(position);
        }
    }
}
