package com.syvelor.doctor.ui.ease.component;

import android.content.Context;

import com.syvelor.doctor.app.AppContext;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sets up the Easemob SDK once per process and keeps what the app needs around it: the model
 * (settings and account), the notifier, and account registration, login and logout. The single
 * instance is the last one constructed; the app creates it once and calls onInit.
 */
public abstract class HXSDKHelper {

	private static final String TAG = "HXSDKHelper";

	private static HXSDKHelper me = null;

	protected Context appContext = null;

	protected HXSDKModel hxModel = null;

	private HXNotifier notifier = null;

	/**
	 * Registration and login run here one after the other, off the caller's thread, so a login
	 * requested right after a registration waits for it.
	 */
	private final ExecutorService accountExecutor = Executors.newSingleThreadExecutor();

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/**
	 * Initialises the SDK with the application context (the app calls it once).
	 */
	public synchronized boolean onInit(Context context) {
		appContext = context;
		hxModel = createModel();
		EMChat.getInstance().init(context);
		initHXOptions();
		notifier = createNotifier();
		initListener();
		// Listeners are in place, so the SDK may deliver messages now.
		EMChat.getInstance().setAppInited();
		return true;
	}

	/**
	 * Applies the model's roster and speaker settings to the SDK.
	 */
	protected void initHXOptions() {
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		options.setUseRoster(hxModel.getUseHXRoster());
		options.setUseSpeaker(hxModel.getSettingMsgSpeaker());
	}

	/**
	 * Hook for subclasses to register SDK listeners; called once from onInit.
	 */
	protected void initListener() {
	}

	protected abstract HXSDKModel createModel();

	public abstract HXNotifier createNotifier();

	public HXNotifier getNotifier() {
		return notifier;
	}

	public HXSDKModel getModel() {
		return hxModel;
	}

	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout(unbindDeviceToken, callback);
	}

	/**
	 * Creates the Easemob account in the background. An account that already exists makes the
	 * server refuse, which is expected and ignored.
	 */
	public void registerHuanXin(final String user, final String pwd) {
		accountExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					EMChatManager.getInstance().createAccountOnServer(user, pwd);
				} catch (EaseMobException e) {
					EMLog.d(TAG, "register " + user + " failed: " + e.getMessage());
				}
			}
		});
	}

	/**
	 * Logs in to Easemob after any pending registration. On success the account is saved in the
	 * model, the local conversations are loaded and AppContext.isLoginHuanXin is set.
	 */
	public void loginHuanXin(Context context, final String user, final String pwd) {
		accountExecutor.execute(new Runnable() {
			@Override
			public void run() {
				EMChatManager.getInstance().login(user, pwd, new EMCallBack() {

					@Override
					public void onSuccess() {
						hxModel.saveHXId(user);
						hxModel.savePassword(pwd);
						EMChatManager.getInstance().loadAllConversations();
						AppContext.getContext().isLoginHuanXin = true;
					}

					@Override
					public void onError(int code, String message) {
						EMLog.d(TAG, "login " + user + " failed: " + code + " " + message);
					}

					@Override
					public void onProgress(int progress, String status) {
					}
				});
			}
		});
	}
}
