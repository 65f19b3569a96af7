/*
 * Two-step upload of a chat voice or picture file to Qiniu cloud storage, with the outcome
 * reported through the caller's Handler. getQiNiuToken posts to the app server for an upload
 * token. Only when the response is OK does it hand the token to uploadVoiceToQiNiu, which puts the
 * local file into storage. Every failure path sends handler_send_message_failed carrying the
 * message's position: a rejected response, a parse error, a network error or a non-200 upload
 * status. A successful upload sends handler_send_file carrying the whole ChatMessage.
 */
package com.syvelor.doctor.ui.chat.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.ChatMessage;
import com.syvelor.doctor.bean.Result;
import com.syvelor.doctor.constants.URLs;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

public class QiNiuManager {

    /**
     * 去七牛上传者 TOKEN
     */
    public static void getQiNiuToken(final Context context,final Handler handler,final ChatMessage chatMessage) {

        RequestParams params = AppContext.getContext().getCRequestParams();

        AppContext.getContext().httpUtils.send(
                HttpRequest.HttpMethod.POST,
                URLs.URL_QINIU_TOKEN,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Result.parse may throw AppException; the catch shows that exception's
                        // toast and then sends the same failure message as a rejected response.
                        try {
                            Result res = Result.parse(responseInfo.result);
                            if (res.isOK()) {
                                uploadVoiceToQiNiu(handler, res.uptoken,chatMessage);
                            } else {
                                AppContext.showToast(res.msg);
                                Message message = handler.obtainMessage(R.id.handler_send_message_failed,chatMessage.getPos());
                                message.sendToTarget();
                            }
                        } catch (AppException e) {
                            e.makeToast(context);
                            Message message = handler.obtainMessage(R.id.handler_send_message_failed,chatMessage.getPos());
                            message.sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Here the failure message goes out before the toast; both failure paths
                        // use the position stored in chatMessage.
                        Message message = handler.obtainMessage(R.id.handler_send_message_failed,chatMessage.getPos());
                        message.sendToTarget();
                        AppException.network(error).makeToast(context);
                    }
                });
    }

    /**
     * Uploads the voice or picture file to Qiniu.
     */
    private static void uploadVoiceToQiNiu(final Handler handler,String uptoken,final ChatMessage chatMessage){
        // A new UploadManager is created for each upload, and the trailing null passes no upload
        // options.
        UploadManager mUploadManager = new UploadManager();
        final String msgType = chatMessage.getContentType();
        String path = chatMessage.getPath();
        // The storage key is the last path segment, e.g. "/sdcard/rec/a.amr" gives "a.amr". A path
        // without "/" makes lastIndexOf return -1, so the whole path becomes the key.
        String fileName = path.substring(path.lastIndexOf("/")+1);
        mUploadManager.put(path, fileName, uptoken, new UpCompletionHandler() {

            @Override
            public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
                // The toast text gets the voice prefix when the content type is "1" and the
                // picture prefix for any other type.
                String msg = "上传失败";
                if("1".equals(msgType)){
                    msg = "语音"+msg;
                }else{
                    msg = "图片"+msg;
                }
                // Only status code 200 counts as success; any other code takes the failure branch.
                if(info.statusCode != 200){
                    AppContext.showToast(msg);
                    Message message = handler.obtainMessage(R.id.handler_send_message_failed,chatMessage.getPos());
                    message.sendToTarget();
                }else {
                    Message message = handler.obtainMessage(R.id.handler_send_file,chatMessage);
                    message.sendToTarget();
                }
            }
        },null);
    }


}
