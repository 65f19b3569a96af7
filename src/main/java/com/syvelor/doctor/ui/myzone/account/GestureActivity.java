/*
 * Manages the gesture-password setting: a switch shows whether it is on, and two rows let the user
 * change it or recover it by logging in again. Switching on, switching off and the change row each
 * open GestureSettingActivity for a result, with the request code also passed in the bundle under
 * "code". After any result the switch is reset from stored user state. The mCanInSetting flag
 * stops the listener from acting during that reset.
 */
package com.syvelor.doctor.ui.myzone.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.utils.Func;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.widget.ConfirmDialog;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;

public class GestureActivity extends BaseActivity {

	public static final int REQUEST_CODE_CREATE_GESTURE_PASSWORD = 1001;
	public static final int REQUEST_CODE_DELETE_GESTURE_PASSWORD = 1002;
	public static final int REQUEST_CODE_MODIFY_GESTURE_PASSWORD = 1003;

	private TopBarView mTopbar;
	private ToggleButton mGestureSwitchTb;
	private LinearLayout mModifyGesturePasswordLayout;
	private LinearLayout mForgetGesturePasswordLayout;
	/**
	 * True except while updateView changes the switch from code.
	 */
	private boolean mCanInSetting = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture);
		initView();
	}

	private void initView() {
		mTopbar = (TopBarView) findViewById(R.id.topbar);
		mGestureSwitchTb = (ToggleButton) findViewById(R.id.gesture_switch);
		mModifyGesturePasswordLayout = (LinearLayout) findViewById(R.id.modify_gesture_password);
		mForgetGesturePasswordLayout = (LinearLayout) findViewById(R.id.forget_gesture_password);

		mTopbar.config("手势密码");
		// The stored state is applied before the listener is attached, so setting up the screen
		// opens no flow.
		mGestureSwitchTb.setChecked(UserUtil.isOpenGesturePassword());
		mGestureSwitchTb
				.setOnCheckedChangeListener(mGestureSwitchTbOnCheckedChangeListener);
		mModifyGesturePasswordLayout
				.setOnClickListener(mModifyGesturePasswordLayoutOnClickListener);
		mForgetGesturePasswordLayout
				.setOnClickListener(mForgetGesturePasswordLayoutOnClickListener);
	}

	/**
	 * setChecked fires the change listener, so the flag is cleared first to keep it from launching
	 * create or delete again. For example, if the user switches on and then cancels, and the
	 * stored state is still off, the switch goes back to off without opening the delete screen.
	 */
	private void updateView() {
		mCanInSetting = false;
		mGestureSwitchTb.setChecked(UserUtil.isOpenGesturePassword());
		mCanInSetting = true;
	}

	private CompoundButton.OnCheckedChangeListener mGestureSwitchTbOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (mCanInSetting) {
				if (isChecked) {
					createGesturePassword();
				} else {
					deleteGesturePassword();
				}
			}
		}
	};

	private View.OnClickListener mModifyGesturePasswordLayoutOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Changing is allowed only when a gesture password is stored. An empty value counts as
			// none.
			if (Func.isEmpty(UserUtil.getGesturePassword()))
				AppContext.showToast("请先设置手势密码");
			else
				modifyGesturePassword();
		}
	};

	private View.OnClickListener mForgetGesturePasswordLayoutOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (Func.isEmpty(UserUtil.getGesturePassword()))
				AppContext.showToast("请先设置手势密码");
			else {
				new ConfirmDialog(mActivity, R.style.confirm_dialog_style)
						.initDialog("重新登录可重新设置手势密码", "是否重新登录?",
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// The mobile number is read before logOut and handed to
										// LoginActivity, so it is taken from the session being
										// ended.
										Bundle bundle = new Bundle();
										bundle.putString("mobile",
												UserUtil.getMobile());
										UserUtil.logOut();
										UIHelper.jumpTo(mActivity,
												LoginActivity.class, bundle);
										// This settings screen is closed so it does not stay under
										// the login screen.
										mActivity.finish();
									}
								}).show();
			}
		}
	};

	private void createGesturePassword() {
		Bundle bundle = new Bundle();
		bundle.putInt("code", REQUEST_CODE_CREATE_GESTURE_PASSWORD);
		UIHelper.jumpToForResult(mActivity, GestureSettingActivity.class,
				bundle, REQUEST_CODE_CREATE_GESTURE_PASSWORD);
	}

	private void deleteGesturePassword() {
		Bundle bundle = new Bundle();
		bundle.putInt("code", REQUEST_CODE_DELETE_GESTURE_PASSWORD);
		UIHelper.jumpToForResult(mActivity, GestureSettingActivity.class,
				bundle, REQUEST_CODE_DELETE_GESTURE_PASSWORD);
	}

	private void modifyGesturePassword() {
		Bundle bundle = new Bundle();
		bundle.putInt("code", REQUEST_CODE_MODIFY_GESTURE_PASSWORD);
		UIHelper.jumpToForResult(mActivity, GestureSettingActivity.class,
				bundle, REQUEST_CODE_MODIFY_GESTURE_PASSWORD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// updateView runs for every request code and result code, including a cancel, so the
		// switch always ends matching the stored state.
		super.onActivityResult(requestCode, resultCode, data);
		updateView();
	}
}
