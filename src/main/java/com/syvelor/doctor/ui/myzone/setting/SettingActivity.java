/*
 * Builds the settings screen. initView wires each row either to its own listener field or to the
 * activity's onClick, which picks the target by view id. Most rows open another screen. Logout
 * asks for confirmation, ends the session and opens login. The update row posts to the version
 * endpoint and either reports that the app is current or sets the shared AppContext flag and hands
 * the server's details to UpdateManager. That same isNewVersion flag decides, when the screen is
 * created, whether the new-version badge shows.
 */
package com.syvelor.doctor.ui.myzone.setting;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.app.AppException;
import com.syvelor.doctor.bean.VersionMessage;
import com.syvelor.doctor.constants.URLs;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.base.SkipActivity;
import com.syvelor.doctor.ui.myzone.account.GestureActivity;
import com.syvelor.doctor.ui.myzone.account.LoginActivity;
import com.syvelor.doctor.ui.myzone.account.ModifyAccountActivity;
import com.syvelor.doctor.ui.myzone.account.ModifyPasswordActivity;
import com.syvelor.doctor.utils.SystemUtils;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.utils.UpdateManager;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.widget.ConfirmDialog;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements OnClickListener{

	private TopBarView mTopbar;
	private ImageView mNewVersionIv;
	private TextView mCurrentVersionTv;
	/**
	 * These rows each get a dedicated listener field; the three rows looked up later in initView
	 * route through onClick(View) instead.
	 */
	private LinearLayout mGestureLayout,mCheckUpdateLayout,
	                     mModifyPasswordLayout,mModifyAccountLayout,mLogoutLayout;
	private LinearLayout llytFontSize;
	private LinearLayout llytNewMessage;
	private LinearLayout llytVsionHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		// initView must run after setContentView, because findViewById only searches the inflated
		// layout.
		initView();
	}
	
	private void initView(){
		mTopbar=(TopBarView)findViewById(R.id.topbar);
		mGestureLayout=(LinearLayout)findViewById(R.id.gesture);
		mCheckUpdateLayout=(LinearLayout)findViewById(R.id.check_update);
		mNewVersionIv=(ImageView)findViewById(R.id.new_version);
		mCurrentVersionTv=(TextView)findViewById(R.id.current_version);
		mModifyPasswordLayout=(LinearLayout)findViewById(R.id.modify_password);
		mModifyAccountLayout=(LinearLayout)findViewById(R.id.modify_account);
		mLogoutLayout=(LinearLayout)findViewById(R.id.logout);
		
		mTopbar.config("设置");
		mGestureLayout.setOnClickListener(mGestureLlOnClickListener);
		mCheckUpdateLayout.setOnClickListener(mCheckUpdateLlOnClickListener);
		// isNewVersion lives on the shared AppContext, so a newer version found by an earlier
		// check still shows the badge here. The badge is set only at creation, so a check run on
		// this screen does not change it until the screen is rebuilt.
		if(mAppContext.isNewVersion){
			mNewVersionIv.setVisibility(View.VISIBLE);
		}else{
			mNewVersionIv.setVisibility(View.GONE);
		}
		mCurrentVersionTv.setText("当前版本"+SystemUtils.getVersionName(this));
		mModifyPasswordLayout.setOnClickListener(mModifyPasswordLlOnClickListener);
		mModifyAccountLayout.setOnClickListener(mModifyAccountLlOnClickListener);
		mLogoutLayout.setOnClickListener(mLogoutLlOnClickListener);
		
		llytFontSize=(LinearLayout) findViewById(R.id.llyt_font_size);
		llytFontSize.setOnClickListener(this);
		
		llytNewMessage=(LinearLayout) findViewById(R.id.llyt_new_message);
		llytNewMessage.setOnClickListener(this);
		
		llytVsionHistory=(LinearLayout) findViewById(R.id.llyt_vsion_history);
		llytVsionHistory.setOnClickListener(this);
	}
	
	/**
	 * Listener fields are created while the activity is constructed, before onCreate, so they
	 * already exist when initView attaches them.
	 */
	private OnClickListener mGestureLlOnClickListener=new OnClickListener() {
		public void onClick(View v) {
			UIHelper.jumpTo(mActivity, GestureActivity.class);
		}
	};
	private OnClickListener mCheckUpdateLlOnClickListener=new OnClickListener() {
		public void onClick(View v) {
			checkVersion();
		}
	};
	private OnClickListener mModifyPasswordLlOnClickListener=new OnClickListener() {
		public void onClick(View v) {
			UIHelper.jumpTo(mActivity, ModifyPasswordActivity.class);
		}
	};
	private OnClickListener mModifyAccountLlOnClickListener=new OnClickListener() {
		public void onClick(View v) {
			UIHelper.jumpTo(mActivity, ModifyAccountActivity.class);
		}
	};
	private OnClickListener mLogoutLlOnClickListener=new OnClickListener() {
		public void onClick(View v) {
			ConfirmDialog dialog=new ConfirmDialog(mActivity, R.style.confirm_dialog_style);
			dialog.initDialog("提示", "是否确定注销？", new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The mobile number is read before logOut, so the bundle carries the number of
					// the session being ended under the key "mobile".
					Bundle bundle=new Bundle();
					bundle.putString("mobile", UserUtil.getMobile());
					UserUtil.logOut();
					UIHelper.jumpTo(mActivity, LoginActivity.class,bundle);
					// Finishing removes settings from the back stack, so Back from the login
					// screen does not return here.
					mActivity.finish();
				}
			}).show();
		}
	};
	
	/**
	 * 检测版本
	 */
	private void checkVersion(){
		
		RequestParams params=new RequestParams();
		params.addBodyParameter("type", "1");
		mAppContext.httpUtils.send(HttpMethod.POST, URLs.URL_GET_VERSION, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				// The loading dialog opened here is closed in both onSuccess and onFailure, so
				// every outcome dismisses it.
				showLoadingDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideLoadingDialog();
				try {
					VersionMessage res=VersionMessage.parse_2(responseInfo.result);
					if(res.isOK()){
						//检查本地版本
						String localVersion = SystemUtils.getVersionName(SettingActivity.this);
						String newVersion=res.getVersion();
						// This is an exact string comparison, so any difference counts as an
						// update, not only a higher number: local "2.1" against server "2.1.0"
						// opens the update dialog.
						if (localVersion.equals(newVersion)) {
							AppContext.showToast("当前版本为最新版本");
						} else {
							mAppContext.isNewVersion=true;
							UpdateManager updateManager = new UpdateManager(mActivity);
							// Each init call sets one value and returns the manager, so the calls
							// chain; showNoticeDialog is called only after all of them.
							updateManager
									.initUrl(res.getVersion_url())
									.initUpdateDescription(res.getDescription())
									.initForceUpdate(res.getForce_update().equals("1"))
									.initVersionName(res.getVersion());
							// The response arrives asynchronously, and if the user has left the
							// screen the dialog is not shown on a finishing activity.
							if (!mActivity.isFinishing()) {
								updateManager.showNoticeDialog();
							}
						}
					}else{
						AppContext.showToast(res.msg);
					}
				} catch (AppException e) {
					e.makeToast(mActivity);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				AppException.network(error).makeToast(mActivity);
				hideLoadingDialog();
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Only the three rows registered with this activity as listener reach this switch; other
		// ids fall through to default and do nothing.
		switch (view.getId()) {
		case R.id.llyt_new_message:
			UIHelper.jumpTo(mActivity, SetNewNoticeActivity.class);
			break;
		case R.id.llyt_font_size:
			UIHelper.jumpTo(mActivity, SetFontSizeActivity.class);
			break;
		case R.id.llyt_vsion_history:
			// The version history is a web page opened in the in-app browser screen, with its
			// title passed alongside the URL.
			SkipActivity.go2Browser(this, URLs.URL_UPDATE_HISTORY, "更新历史");
			
			break;

		default:
			break;
		}
	}
}
