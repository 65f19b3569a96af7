/*
 * A shared base screen. On create it registers for the "finish" broadcast, joins AppManager's
 * activity list, caches the intent, its extras, the application and the fragment manager, and then
 * injects annotated views. On resume and pause it reports the screen to Umeng analytics and JPush.
 * onStop and onResume work as a pair through the static UserUtil.isCheckGesturePassword flag.
 * onStop sets the flag when the app leaves the foreground, and the next BaseActivity to resume
 * opens GestureSettingActivity for the check. The class also offers a reusable loading dialog, a
 * result helper and a first-use guide overlay.
 */
package com.syvelor.doctor.ui.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppManager;
import com.syvelor.doctor.constants.AppConstant;
import com.syvelor.doctor.ui.myzone.account.GestureSettingActivity;
import com.syvelor.doctor.utils.InputMethodManagerUtils;
import com.syvelor.doctor.utils.PreferencesUtils;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.widget.LoadingDialog;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Set to this activity in initBaseObject. The dialog helpers use it to check isFinishing.
	 */
	protected Activity mActivity;
	protected AppContext mAppContext;
	/**
	 * The extras of the launching intent. It stays null when the intent carries no extras.
	 */
	protected Bundle mBundle;
	protected Intent mIntent;
	// 加载数据对话框
	protected LoadingDialog mLoadingdialog;
	// 请求方式
	public HttpRequest.HttpMethod POST = HttpRequest.HttpMethod.POST;
	public HttpRequest.HttpMethod GET = HttpRequest.HttpMethod.GET;
	protected FragmentManager mFragmentManger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册broadcast 可用来Finish掉所有Activity
		IntentFilter mfilter = new IntentFilter("finish");
		// Paired with unregisterReceiver in onDestroy. Without that call the receiver would
		// outlive the activity.
		registerReceiver(mBroadcastReceiver, mfilter);
		AppManager.getAppManager().addActivity(this);
		// Runs before injection, so fields such as mBundle and mAppContext are ready when subclass
		// onCreate code runs after super.onCreate.
		initBaseObject();
		ViewUtils.inject(this);
	}

	private void initBaseObject() {
		mIntent = getIntent();
		if (mIntent != null) {
			mBundle = mIntent.getExtras();
		}
		mActivity = this;
		mAppContext = (AppContext) getApplication();
		mFragmentManger = getSupportFragmentManager();
	}

	/**
	 * 显示对话框
	 */
	public void showLoadingDialog(final boolean isNotBackFinish) {
		if (mLoadingdialog == null || !mLoadingdialog.isShowing()) {
			if (mLoadingdialog == null) {
				mLoadingdialog = new LoadingDialog(this,
						R.layout.view_loading_dialog, R.style.loading_dialog);
			}
			mLoadingdialog.setCanceledOnTouchOutside(isNotBackFinish);
			mLoadingdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (!isNotBackFinish) {
						finish();
					}
				}
			});
			// Showing is skipped on a finishing activity, so no dialog is attached to a window
			// that is going away.
			if (!mActivity.isFinishing()) {
				mLoadingdialog.show();
			}
		}
	}

	/**
	 * The default lets back during loading close the whole screen.
	 */
	public void showLoadingDialog() {
		showLoadingDialog(false);
	}

	public void hideLoadingDialog() {
		// Dismiss is likewise skipped once the activity is finishing.
		if (mLoadingdialog != null && !mActivity.isFinishing()) {
			mLoadingdialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		// Removes this activity from the app-wide list that was filled in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * Wraps the bundle in a fresh Intent, so callers can return extras without building the intent
	 * themselves.
	 */
	public void setResult(int resultCode, Bundle bundle) {
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(resultCode, intent);
	}

	/**
	 * 接收Finish Activity
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("finish".equals(intent.getAction())) {
				finish();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The page name is the simple class name, which matches the onPageEnd call in onPause.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
		// Written false on every resume of any screen.
		PreferencesUtils.putBoolean(this, "isHome.key", false);
		JPushInterface.onResume(this);
		// onStop sets this flag when the app went to the background. It is cleared before the
		// jump, so only the first screen that resumes opens the gesture check. The same code is both
		// the request code and the "code" extra.
		if (UserUtil.isCheckGesturePassword) {
			UserUtil.isCheckGesturePassword = false;
			Bundle bundle = new Bundle();
			bundle.putInt("code", AppConstant.REQUEST_CODE_ONRESUME_CHECK_GESTURE_PASSWORD);
			UIHelper.jumpToForResult(mActivity, GestureSettingActivity.class,
					bundle, AppConstant.REQUEST_CODE_ONRESUME_CHECK_GESTURE_PASSWORD);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		InputMethodManagerUtils.hideSoftInput(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 应用进入后台时，下次回到前台需要校验手势密码
		if(UserUtil.isOpenGesturePassword() && !AppManager.getAppManager().isAppOnForeground()) {
			UserUtil.isCheckGesturePassword = true;
		}
	}

	/********************************************
	 * 
	 * 
	 * @Description: 获取消息处理
	 * @param type
	 ********************************************/
	protected void refreshNewMessage(String type, String data) {
	}

	/**
	 * Accepts only the "new.message.action" action and passes its extra data and type strings to
	 * refreshNewMessage, which does nothing unless a subclass overrides it. Any exception is
	 * printed and not rethrown.
	 */
	protected BroadcastReceiver jiGuangNewMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if ("new.message.action".equals(action)) {
					String data = intent
							.getStringExtra("new.message.extra");
					String type = intent
							.getStringExtra("new.message.type");

					refreshNewMessage(type, data);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/*************************************************
	 * 
	 * 
	 * @Description: 显示第一次使用视图
	 ************************************************/
	public void setFirstView(final String type) {
		// Works only if the layout has a btn_first view. For "pref.first.home.key" it runs a
		// three-image guide. The other keys show one image, once.
		View v = findViewById(R.id.btn_first);
		if (v != null) {
			if ("pref.first.home.key".equals(type)) {
				// The home guide is marked as seen only after its last tap, so leaving partway
				// through shows it again next time.
				boolean isShowed = PreferencesUtils.getBoolean(this, type);
				if (isShowed) {
					v.setVisibility(View.GONE);
				} else {
					v.setVisibility(View.VISIBLE);
					v.setBackgroundResource(R.drawable.first_home_1);
					v.setTag(0);
					v.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The tag counts taps. Tag 0 switches to image 2 and tag 1 to image 3.
							// Tag 2 stores the preference and hides the view. After each tap the
							// tag goes up by one.
							int tag = (Integer) v.getTag();
							if (tag == 0) {
								v.setBackgroundResource(R.drawable.first_home_2);
							} else if (tag == 1) {
								v.setBackgroundResource(R.drawable.first_home_3);
							}else{
								PreferencesUtils.putBoolean(mActivity, type,
										true);
								v.setVisibility(View.GONE);
							}
							++tag;
							v.setTag(tag);
						}
					});
				}

			} else {
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						v.setVisibility(View.GONE);
					}
				});

				if ("pref.first.consult.key".equals(type)) {
					v.setBackgroundResource(R.drawable.first_consult);
				} else if ("pref.first.schedule.key".equals(type)) {
					v.setBackgroundResource(R.drawable.first_schedule);
				} else if ("pref.first.article.center.key"
						.equals(type)) {
					v.setBackgroundResource(R.drawable.first_article_center);
				} else if ("pref.first.myzone.key".equals(type)) {
					v.setBackgroundResource(R.drawable.first_myzone);
				}

				// Single-image guides are marked seen as soon as they appear, even if never
				// tapped. An unlisted key still shows the view once, with no background set.
				boolean isShowed = PreferencesUtils.getBoolean(this, type);
				if (!isShowed) {
					v.setVisibility(View.VISIBLE);
					PreferencesUtils.putBoolean(this, type, true);

				}
			}
		}
	}
}
