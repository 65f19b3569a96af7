/*
 * Handles JPush broadcasts in three cases: a notification shown, a custom message, and a
 * notification tapped. For the first two it maps the push to a type code ("0" for 咨询, "1" for 回访,
 * "2" for 致谢), sets UserUtil refresh flags and unread counts, and tells open screens through an
 * in-package "new.message.action" broadcast. A message for another doctor_id stops once the flags
 * are set, and a message that arrives while isRunningApp is false, the keyguard restricts input or
 * the isHome.key preference is set becomes a system notification instead. A tapped notification
 * opens WebViewActivity, MainActivity or AppStartActivity, depending on whether the app has a
 * running task and a logged-in user.
 */
package com.syvelor.doctor.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.bean.PushNewMessage;
import com.syvelor.doctor.ui.browser.WebViewActivity;
import com.syvelor.doctor.ui.chat.activity.ConsultChatActivity;
import com.syvelor.doctor.ui.chat.activity.ReviewChatActivity;
import com.syvelor.doctor.ui.common.activity.AppStartActivity;
import com.syvelor.doctor.ui.home.MainActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.NotificationUtils;
import com.syvelor.doctor.utils.PreferencesUtils;
import com.syvelor.doctor.utils.SystemUtils;
import com.syvelor.doctor.utils.UserUtil;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

/**
 * 极光推送接收器
 *
 */
public class JiGuangReceiver extends BroadcastReceiver {

    private static final String TAG = JiGuangReceiver.class.getSimpleName();
    // 震动时间
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Set at the start of each onReceive and read by getIntent and isRemind, so those helpers
     * depend on it having been set by the current call.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        Bundle bundle = intent.getExtras();
        try {
            if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

                // When the app is not running, this branch does nothing.
                if (SystemUtils.isRunningApp(context)) {
                    AppContext ac = (AppContext) context.getApplicationContext();
                    if (ac != null) {
                        String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
                        String type = "";
                        // Keywords are tested in this order, so an alert containing both 咨询 and 回访
                        // gets type "0"; an alert with none of them leaves type "", which changes
                        // no flags and only sends the broadcast.
                        if (alert.contains("咨询")) {
                            type = "0";
                        } else if (alert.contains("致谢"))
                            type = "2";
                        else if (alert.contains("回访")) {
                            type = "1";
                        }
                        // For types "0" and "1", the stored unread count becomes "1".
                        setRefreshList(type, "1");
                        sendBroadcast(ac, type, "");
                    }
                }
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                // 获取消息内容
                String message = bundle
                        .getString(JPushInterface.EXTRA_MESSAGE);
                // 获取消息标题
                String title = bundle
                        .getString(JPushInterface.EXTRA_TITLE);

                // 获取附加字段
                String extras = bundle
                        .getString(JPushInterface.EXTRA_EXTRA);
                Log.d(TAG, "jpush extras:" + extras);
                String type = bundle
                        .getString(JPushInterface.EXTRA_CONTENT_TYPE);
                String count = "";

                // The result is null when extras are empty or fail to parse; the JPush content
                // type and an empty count are then used below.
                PushNewMessage newMessage = getNewMessage(extras);
                if (newMessage != null) {
                    // The message's own content_type, when non-empty, overrides the JPush content
                    // type.
                    if (!Func.isEmpty(newMessage.getContent_type())) {
                        type = newMessage.getContent_type();
                    }
                    count = newMessage.getCount();
                    setRefreshList(type, count);
                    String doctor_id = newMessage.getDoctor_id();
                    // When the doctor_id differs, refresh flags and counts have already been
                    // updated before this return.
                    if (!UserUtil.getDoctor_id().equals(doctor_id)) {
                        return;
                    }

                    boolean isKeyguardRestricted = SystemUtils.isKeyguardRestrictedInputMode(context);
                    boolean isHome = PreferencesUtils.getBoolean(context, "isHome.key");
                    // Example: if isRunningApp is false and the type is "1", a notification is
                    // posted whose intent opens MainActivity on page 1, sub-tab 1, and there is no
                    // vibration or broadcast.
                    if (!SystemUtils.isRunningApp(context) || isKeyguardRestricted || isHome) {
                        NotificationUtils.sendNotification(context,
                                getIntent(type,newMessage.getDoctor_reply_status()),
                                title,
                                message);
                        return;
                    }
                }
                // When newMessage was parsed, this repeats the earlier call with the same values.
                setRefreshList(type, count);
                isRemind();
                sendBroadcast(context, type, extras);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

                String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                String showAwardDetailPage = "";
                int pushType = 0;

                // Any non-empty extras sets pushType to 1, even when there is no
                // showAwardDetailPage; malformed extras throw JSONException, which is caught
                // below, so nothing opens.
                if(!Func.isEmpty(extras)){
                    JSONObject jsonObject= new JSONObject(extras);
                    if(jsonObject!=null){
                        showAwardDetailPage = jsonObject.optString("showAwardDetailPage");
                        pushType = 1;
                    }
                }
                int currentPage = 0;
                // Example: an alert containing 回访 gives currentPage 1, secondPage 1, and sets the
                // review-list refresh flag.
                int secondPage = alert.contains("回访") ? 1 : 0;

                // Page numbers differ from the type codes above: 咨询 and 回访 1 (回访 on its sub-tab), 致谢 3, otherwise 0.
                if (alert.contains("咨询")) {
                    currentPage = 1;
                    UserUtil.setRefreshConsultList(true);
                } else if (alert.contains("回访")) {
                    UserUtil.setRefreshReviewList(true);
                    currentPage = 1;
                } else if(alert.contains("致谢")){
                    currentPage = 3;
                }

                ActivityManager manager = (ActivityManager)
                        context.getSystemService(Context.ACTIVITY_SERVICE);
                // Looks through up to 100 running tasks for one whose top activity belongs to this
                // package.
                List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(100);
                for (ActivityManager.RunningTaskInfo rti : taskList) {
                    if (rti.topActivity.getPackageName().equals(context.getPackageName())) {

                        // When no user is logged in, the tap opens nothing beyond the flags
                        // already set.
                        if(UserUtil.isLogin()) {
                            taskList.clear();
                            // A showAwardDetailPage URL takes priority over the tab indices.
                            if(!Func.isEmpty(showAwardDetailPage)) {
                                Bundle b = new Bundle();
                                b.putString("url",showAwardDetailPage);
                                b.putInt("push.type.key",pushType);
                                Intent i = new Intent();
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.setClass(context, WebViewActivity.class);
                                i.putExtras(b);
                                context.startActivity(i);
                            }else {
                                Intent i = new Intent();
                                i.setClass(context, MainActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.putExtra("current.index.key", currentPage);
                                i.putExtra("second.fragment.index.key", secondPage);
                                context.startActivity(i);
                            }
                        }
                        // 应用已在前台运行时不再启动启动页
                        return;
                    }
                }
                // No task of this app found: the start screen gets the page index, sub-tab, push type and
                // URL.
                Intent resultIntent = new Intent(context, AppStartActivity.class);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                resultIntent.putExtra("current.index.key", currentPage);
                resultIntent.putExtra("second.fragment.index.key", secondPage);
                resultIntent.putExtra("push.type.key", pushType);
                resultIntent.putExtra("showAwardDetailPage", showAwardDetailPage);
                context.startActivity(resultIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the notification's tap target: type "1" opens page 1, sub-tab 1; type "0" opens page
     * 1, sub-tab 0 and sets the consult refresh flag right away; any other type opens page 0 with
     * no sub-tab.
     */
    private Intent getIntent(String type,String state) {
        Intent intent = new Intent();
        if ("1".equals(type)) {
            intent.putExtra("current.index.key", 1);
            intent.putExtra("second.fragment.index.key", 1);
        } else if ("0".equals(type)) {
            intent.putExtra("current.index.key", 1);
            UserUtil.setRefreshConsultList(true);
            intent.putExtra("second.fragment.index.key", 0);

        } else{
            intent.putExtra("current.index.key", 0);
        }
        intent.setClass(mContext, MainActivity.class);
        // Using a millisecond timestamp as the action makes intents built at different times
        // unequal under Intent.filterEquals.
        intent.setAction(String.valueOf(System.currentTimeMillis()));
        return intent;
    }

    /**
     * setPackage limits delivery to receivers in this app; json carries the raw extras, or "" for
     * a shown notification.
     */
    private void sendBroadcast(Context context, String type, String json) {
        Intent intent = new Intent();
        intent.setAction("new.message.action");
        intent.setPackage(context.getPackageName());
        intent.putExtra("new.message.extra", json);
        intent.putExtra("new.message.type", type);
        context.sendBroadcast(intent);
    }

    /**
     * Returns null for empty input, or when Gson fails, whose exception is printed and swallowed.
     */
    private PushNewMessage getNewMessage(String result) {
        if (Func.isEmpty(result)) {
            return null;
        }
        PushNewMessage message = null;
        try {
            message = new Gson().fromJson(result, PushNewMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Only types "1" and "0" change state; "2" or any other value is ignored, and count is stored
     * as given, even "".
     */
    private void setRefreshList(String type, String count) {
        if ("1".equals(type)) {
            UserUtil.setRefreshReviewList(true);
            UserUtil.setReviewNotice_count(count);
        } else if ("0".equals(type)) {
            UserUtil.setRefreshConsultList(true);
            UserUtil.setConsultNotice_count(count);
        }
    }

    /**
     * Vibrates for VIBRATE_DURATION unless the top activity's name ends with ConsultChatActivity
     * or ReviewChatActivity.
     */
    private void isRemind() {
        if (!SystemUtils.getTopActivity(AppContext.getContext()).endsWith(ConsultChatActivity.class.getSimpleName())
                && !SystemUtils.getTopActivity(AppContext.getContext()).endsWith(ReviewChatActivity.class.getSimpleName())) {
            SystemUtils.playVibrate(mContext, VIBRATE_DURATION);
        }
    }
}
