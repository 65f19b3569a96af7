/*
 * Extends HXSDKHelper with a chat event listener, a custom notifier and helpers that read
 * app-specific attributes from chat messages. initListener registers one EMEventListener with the
 * chat manager; for each message event it first stores any assign_servicer value in user
 * preferences, then routes by event type to a notification, a vibration, a broadcast toast or the
 * ack flags. The notifier picks a background or foreground notification and then plays tone and
 * vibration. The attribute helpers swallow every exception and fall back to false or an empty
 * string, so a message lacking the attribute is treated like a plain one.
 */
package com.syvelor.doctor.ui.ease.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Toast;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppManager;
import com.syvelor.doctor.ui.ease.EaseChatActivity;
import com.syvelor.doctor.utils.SystemUtils;
import com.syvelor.doctor.utils.UserPreferencesUtils;
import com.solrazo.app.doctor.R;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.EMLog;
import com.easemob.util.EasyUtils;

import java.util.List;

import org.json.JSONObject;

public class CNHXSDKHelper extends HXSDKHelper {

	private static final String TAG = "CNHXSDKHelper";

	/**
	 * Null until initListener runs; then holds the listener registered with EMChatManager.
	 */
	protected EMEventListener eventListener = null;

	@Override
	public synchronized boolean onInit(Context context) {
		 return super.onInit(context);
	}

	@Override
	protected void initHXOptions() {
		super.initHXOptions();
	}

	@Override
	protected void initListener() {
		// Base listeners are set up first, then this class's event listener is registered on top.
		super.initListener();
		initEventListener();
	}

	protected void initEventListener() {
		eventListener = new EMEventListener() {
			// Created lazily on the first command message and registered once on appContext, so
			// later command messages reuse it instead of stacking receivers.
			private BroadcastReceiver broadCastReceiver = null;

			@Override
			public void onEvent(EMNotifierEvent event) {
				EMMessage message = null;
				if (event.getData() instanceof EMMessage) {
					message = (EMMessage) event.getData();
					
					// Any message carrying weichat.assign_servicer overwrites the stored
					// assign_servicer preference, before the event type is even checked.
					if(isAssignServicerMessage(message)){
						String assign_servicer = getAssignService(message);
						UserPreferencesUtils pref = UserPreferencesUtils.getInstance(AppContext.getContext());
						pref.putString("assign_servicer", assign_servicer);
					}
					EMLog.d(TAG,
							"receive the event : " + event.getEvent() + ",id : "
									+ message.getMsgId());
				}

				switch (event.getEvent()) {
				case EventNewMessage: // 普通消息
				{
					// 没有页面在前台时通过通知栏提示，否则振动提醒
					if (AppManager.getAppManager().getActivityStackSize() <= 0) {
						getNotifier().onNewMsg(message);
					}else{
						isRemind();
					}
					
					
					break;
				}
				case EventNewCMDMessage: {
					EMLog.d(TAG, "收到透传消息");
					// 获取消息body
					CmdMessageBody cmdMsgBody = (CmdMessageBody) message
							.getBody();
					final String action = cmdMsgBody.action;// 获取自定义action

					EMLog.d(TAG, String.format("透传消息：action:%s,message:%s",
							action, message.toString()));
					final String str = appContext
							.getString(R.string.receive_the_passthrough);

					// The action is shown by broadcasting to the receiver below, which toasts
					// cmd_value; e.g. action "x" yields the receive_the_passthrough text followed
					// by "x".
					final String CMD_TOAST_BROADCAST = "easemob.demo.cmd.toast";
					IntentFilter cmdFilter = new IntentFilter(
							CMD_TOAST_BROADCAST);

					if (broadCastReceiver == null) {
						broadCastReceiver = new BroadcastReceiver() {

							@Override
							public void onReceive(Context context, Intent intent) {
								// 直接toast出来
								Toast.makeText(appContext,
										intent.getStringExtra("cmd_value"),
										Toast.LENGTH_SHORT).show();
							}
						};

						// 注册广播接收者
						appContext
								.registerReceiver(broadCastReceiver, cmdFilter);
					}

					Intent broadcastIntent = new Intent(CMD_TOAST_BROADCAST);
					broadcastIntent.putExtra("cmd_value", str + action);
					appContext.sendBroadcast(broadcastIntent,
							null);

					break;
				}
				case EventReadAck: // 已读回执消息
				{
					// Read and delivery acks only set the flag on the message object the event
					// carries.
					message.setAcked(true);
					break;
				}
				case EventDeliveryAck:  // 已送达回执消息
				{
					message.setDelivered(true);
					break;
				}
				case EventOfflineMessage: {
					// Offline batches are turned into notifications only when no activity is open;
					// otherwise this event does nothing here.
					if (AppManager.getAppManager().getActivityStackSize() <= 0) {
						EMLog.d(TAG, "received offline messages");
						List<EMMessage> messages = (List<EMMessage>) event
								.getData();
						getNotifier().onNewMesg(messages);
					}
					break;
				}
				default:
					break;
				}
			}
		};
		EMChatManager.getInstance().registerEventListener(eventListener);
	}

	@Override
	protected HXSDKModel createModel() {
		return new DefaultHXSDKModel(appContext);
	}

	@Override
	public HXNotifier createNotifier() {
		return new HXNotifier() {

			@Override
			public synchronized void onNewMsg(final EMMessage message) {
				// Silent messages produce no notification, sound or vibration.
				if (EMChatManager.getInstance().isSlientMessage(message)) {
					return;
				}

				String chatUsename = null;
				List<String> notNotifyIds = null;
				// For one-to-one chat the conversation key is the sender; for every other chat
				// type it is the target id.
				if (message.getChatType() == EMMessage.ChatType.Chat) {
					chatUsename = message.getFrom();
				} else {
					chatUsename = message.getTo();
				}

				if (notNotifyIds == null
						|| !notNotifyIds.contains(chatUsename)) {

					// if app is running in the backgroud, send notification to
					// notify user

					if (!EasyUtils
							.isAppRunningForeground(appContext)) {
						EMLog.d(TAG, "app is running in backgroud");
						sendNotification(message, false);
					} else {
						sendNotification(message, true);
					}
					// 控制声音和震动
					viberateAndPlayTone(message);
				}
			}
		};
	}

	@Override
	public HXSDKModel getModel() {
		return hxModel;
	}

	// 是否数据分析详情消息
	public boolean isCaseMessage(EMMessage message) {
		// A message counts as a case message when its caseId attribute is non-empty; any exception
		// while reading it gives false.
		try {
			String caseId = message.getStringAttribute("caseId", "");
			if (!TextUtils.isEmpty(caseId)) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	// 获取数据分析详情消息摘要
	public String getCaseMessageDigest(EMMessage message) {
		// Returns the raw caseId, or empty when it is missing or cannot be read.
		String caseId = "";
		try {
			caseId = message.getStringAttribute("caseId", "");
		} catch (Exception e) {
		}
		return caseId;
	}

	// 是否转诊消息
	public boolean isReferralMessage(EMMessage message) {
		// Same rule as isCaseMessage, but on the consultId attribute.
		try {
			String consultId = message
					.getStringAttribute("consultId", "");
			if (!TextUtils.isEmpty(consultId)) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	// 获取转诊消息摘要
	public String getReferralMessageDigest(EMMessage message) {
		String consultId = "";
		try {
			consultId = message.getStringAttribute("consultId", "");
		} catch (Exception e) {
		}
		return consultId;
	}
	
	
	public boolean isAssignServicerMessage(EMMessage message){
		try {
			// Any failure reading the weichat object is caught and gives false.
			JSONObject jsonObj = message.getJSONObjectAttribute("weichat");
			if(jsonObj.has("assign_servicer")){
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	public String getAssignService(EMMessage message){
		String assign_servicer = "";
		try {
			JSONObject jsonObj = message.getJSONObjectAttribute("weichat");
			if(jsonObj.has("assign_servicer")){
				// The value sits one level deeper, at weichat.assign_servicer.assign_servicer; if
				// the inner value is not an object, optJSONObject gives null and the exception
				// path returns empty.
				assign_servicer = jsonObj.optJSONObject("assign_servicer").optString("assign_servicer");
			}
		} catch (Exception e) {
		}
		return assign_servicer;
	}
	
	
	@Override
	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
		// Wraps the caller's callback so the base logout always gets a non-null one; each event is
		// forwarded only when the caller passed a callback.
		super.logout(unbindDeviceToken, new EMCallBack(){

			@Override
			public void onSuccess() {
				if(callback != null){
					callback.onSuccess();
				}
			}

			@Override
			public void onError(int code, String message) {
				if(callback != null){
					callback.onError(code, message);
				}
				
			}

			@Override
			public void onProgress(int progress, String status) {
				if(callback != null){
					callback.onProgress(progress, status);
				}
				
			}

			});
		
	}
	
	
	// 不在聊天页面时振动
	private void isRemind(){
		 String topActivity = SystemUtils.getTopActivity(AppContext.getContext());
		 String chatTopActivity = EaseChatActivity.class.getSimpleName();
		 // Matches by suffix, so any top activity whose name ends in EaseChatActivity counts as
		 // the chat screen; on any other screen the phone vibrates for 200 ms.
		 if(!topActivity.endsWith(chatTopActivity)){
			 SystemUtils.playVibrate(AppContext.getContext(), 200L);
		 }
		 
	 }

}
