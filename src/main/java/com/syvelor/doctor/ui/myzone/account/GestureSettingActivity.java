/*
 * Runs the gesture-password flows chosen by the int "code" in the incoming bundle: create (1001),
 * turn off (1002), change (1003), and verify either on entry or on resume. Each flow clears
 * mGestureLayout and attaches a fresh ContentView whose callback decides the next step. Flows
 * chain by replacing the view: change verifies the old pattern and then falls into create, and
 * create hands its pattern to the repeat step. The stored pattern and the on/off flag are written
 * through UserUtil, and a successful create, change or close sets RESULT_OK before finishing. In
 * the verify modes the back key is consumed, and a forget link offers logging out to the login
 * page.
 */
package com.syvelor.doctor.ui.myzone.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvelor.doctor.app.AppContext;
import com.syvelor.doctor.constants.AppConstant;
import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.home.MainActivity;
import com.syvelor.doctor.utils.UIHelper;
import com.syvelor.doctor.utils.UserPreferencesUtils;
import com.syvelor.doctor.utils.UserUtil;
import com.syvelor.doctor.widget.ConfirmDialog;
import com.syvelor.doctor.widget.gesture.ContentView;
import com.syvelor.doctor.widget.gesture.PointView;
import com.solrazo.app.doctor.R;

/**
 * 手势密码设置页面 手势设置 (包括修改手势密码、重设手势密码等)
 * 
 * 即时注销和重新设置也在此Activity中
 * 
 */
public class GestureSettingActivity extends BaseActivity {
	private FrameLayout mGestureLayout;
	/**
	 * Current gesture pad, replaced whenever a step restarts; create's callback reads the drawn
	 * pattern through this field, so it must point at the pad that fired.
	 */
	private ContentView mContentView;
	private TextView mPromptTv, mForgetGusturePasswordTv;
	/**
	 * Mode read from the bundle's "code"; besides picking the flow, it chooses prompts, success
	 * toasts and back-key handling throughout.
	 */
	private int mRequestCode;
	/**
	 * Only attached in the check modes. On confirm it reads the mobile before UserUtil.logOut()
	 * and passes it as "mobile", which LoginActivity uses to prefill the phone field.
	 */
	private View.OnClickListener mForgetGusturePasswordTvOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			new ConfirmDialog(mActivity, R.style.confirm_dialog_style).initDialog("重新登录可重新设置手势密码", "是否重新登录?", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("mobile", UserUtil.getMobile());
					UserUtil.logOut();
					UIHelper.jumpTo(mActivity, LoginActivity.class, bundle);
					mActivity.finish();
				}
			}).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_setting);

		// Order matters: initData sets mRequestCode and initView finds the views, and updateView
		// needs both.
		initData();
		initView();
		updateView();
	}

	/*******************************************************************************
	 * 初始化数据
	 */
	private void initData() {
		// Bundle.getInt returns 0 when "code" is absent.
		mRequestCode = mBundle.getInt("code");
	}

	/*******************************************************************************
	 * 初始化控件
	 */
	private void initView() {
		mGestureLayout = (FrameLayout) findViewById(R.id.gesture_layout);
		mPromptTv = (TextView) findViewById(R.id.prompt);
		mForgetGusturePasswordTv = (TextView) findViewById(R.id.forget_gesture_password);
	}

	/**
	 * Both check codes share the same pad and differ only in what checkGesturePassword does on
	 * success.
	 */
	private void updateView() {
		if (mRequestCode == 1001) {// 创建手势密码
			createGesturePassword();
		} else if (mRequestCode == 1002) {// 关闭手势密码
			deleteGesturePassword(UserUtil.getGesturePassword());
		} else if (mRequestCode == 1003) {// 修改手势密码
			modifyGesturePassword(UserUtil.getGesturePassword());
		} else if (mRequestCode == AppConstant.REQUEST_CODE_CHECK_GESTURE_PASSWORD) {// 验证后进入首页
			checkGesturePassword(UserUtil.getGesturePassword());
		} else if (mRequestCode == AppConstant.REQUEST_CODE_ONRESUME_CHECK_GESTURE_PASSWORD) {// 验证后关闭本页
			checkGesturePassword(UserUtil.getGesturePassword());
		}
	}

	/*******************************************************************************
	 * 创建手势密码
	 */
	private void createGesturePassword() {
		// Clearing first keeps a single pad in the layout, since failure paths call this method
		// again.
		mGestureLayout.removeAllViews();
		mContentView = new ContentView(this, "", new PointView.GestureCallBack() {

			@Override
			public void checkedSuccess() {

			}

			// The new pattern is handled in checkedFail and checkedSuccess is empty here. Fewer
			// than 4 points restarts creation; otherwise, e.g. with 5 points, the pattern goes on
			// to the repeat step.
			@Override
			public void checkedFail() {
				String password = mContentView.getCurrentPassword();// 得到输入的手势密码
				if (password.length() < 4) {
					AppContext.showToast("手势密码不能少于4个点");
					createGesturePassword();
				} else {// 密码可用
					repeatGesturePassword(password);
				}
			}
		});
		mContentView.setParentView(mGestureLayout);
		// Code 1003 reaches here after the old pattern was verified in modifyGesturePassword,
		// hence the prompt for a new password.
		if (mRequestCode == 1001) {
			mPromptTv.setText("请设置手势密码");
		} else if (mRequestCode == 1003) {
			mPromptTv.setText("请设置新的手势密码");
		}
	}

	/*******************************************************************************
	 * 重复手势密码
	 */
	private void repeatGesturePassword(final String password) {
		mGestureLayout.removeAllViews();
		// The first drawing is passed as the expected pattern, so success means both drawings
		// agree.
		mContentView = new ContentView(this, password, new PointView.GestureCallBack() {

			@Override
			public void checkedSuccess() {
				if (mRequestCode == 1001) {
					AppContext.showToast("创建手势密码成功");
				} else if (mRequestCode == 1003) {
					AppContext.showToast("修改手势密码成功");
				}
				// The pattern is saved and the feature switched on only after the repeat has
				// matched.
				UserUtil.setGesturePassword(password);// 保存手势密码
				UserUtil.setOpenGesturePassword(true);// 开启手势密码
				setResult(Activity.RESULT_OK);
				GestureSettingActivity.this.finish();
			}

			@Override
			public void checkedFail() {
				AppContext.showToast("两次密码输入不一致,请重新输入");
				// A mismatch goes back to the first drawing rather than retrying the repeat, so
				// the earlier pattern is dropped.
				createGesturePassword();
			}
		});
		mContentView.setParentView(mGestureLayout);
		mPromptTv.setText("重复手势密码");
	}

	/*******************************************************************************
	 * 删除手势密码
	 */
	private void deleteGesturePassword(final String password) {
		mGestureLayout.removeAllViews();
		mContentView = new ContentView(this, password, new PointView.GestureCallBack() {

			@Override
			public void checkedSuccess() {
				AppContext.showToast("手势密码已关闭");
				// Clears both the UserUtil values and the "gesture" and "isOpenGesture" keys in
				// UserPreferencesUtils.
				UserUtil.setGesturePassword("");
				UserUtil.setOpenGesturePassword(false);
				UserPreferencesUtils.getInstance(mActivity).putString("gesture", "");
				UserPreferencesUtils.getInstance(mActivity).putBoolean("isOpenGesture", false);
				setResult(Activity.RESULT_OK);
				GestureSettingActivity.this.finish();
			}

			@Override
			public void checkedFail() {
				AppContext.showToast("手势密码输入不正确");
				// A wrong pattern rebuilds the pad with the same stored pattern; this method keeps
				// no attempt count.
				deleteGesturePassword(password);
			}
		});
		mContentView.setParentView(mGestureLayout);
		mPromptTv.setText("请输入手势密码");
	}

	/*******************************************************************************
	 * 修改手势密码
	 */
	private void modifyGesturePassword(final String password) {
		mGestureLayout.removeAllViews();
		mContentView = new ContentView(this, password, new PointView.GestureCallBack() {

			@Override
			public void checkedSuccess() {
				// The old pattern is verified, so the flow switches to create. mRequestCode stays
				// 1003, which selects the modify prompt and toast later on.
				createGesturePassword();
			}

			@Override
			public void checkedFail() {
				AppContext.showToast("手势密码输入不正确");
				modifyGesturePassword(password);
			}
		});
		mContentView.setParentView(mGestureLayout);
		mPromptTv.setText("请输入手势密码");
	}

	/*******************************************************************************
	 * 登录验证手势密码
	 */
	private void checkGesturePassword(final String password) {
		mGestureLayout.removeAllViews();
		mContentView = new ContentView(this, password, new PointView.GestureCallBack() {

			@Override
			public void checkedSuccess() {
				AppContext.showToast("手势密码正确");
				// The entry check continues to MainActivity, forwarding this page's bundle; the
				// on-resume check just closes this page.
				if (mRequestCode == AppConstant.REQUEST_CODE_CHECK_GESTURE_PASSWORD) {
					UIHelper.jumpTo(mActivity, MainActivity.class, mBundle);
					GestureSettingActivity.this.finish();
				} else if (mRequestCode == AppConstant.REQUEST_CODE_ONRESUME_CHECK_GESTURE_PASSWORD) {
					GestureSettingActivity.this.finish();
				}

			}

			@Override
			public void checkedFail() {
				AppContext.showToast("手势密码输入不正确");
				checkGesturePassword(password);
			}
		});
		mContentView.setParentView(mGestureLayout);
		mPromptTv.setText("请输入手势密码");
		// 显示忘记密码按钮并设置监听
		mForgetGusturePasswordTv.setVisibility(View.VISIBLE);
		mForgetGusturePasswordTv.setOnClickListener(mForgetGusturePasswordTvOnClickListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In both check modes a back press is swallowed so the check cannot be dismissed; all
		// other modes use the default handling.
		return event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& (mRequestCode == AppConstant.REQUEST_CODE_ONRESUME_CHECK_GESTURE_PASSWORD || mRequestCode == AppConstant.REQUEST_CODE_CHECK_GESTURE_PASSWORD) ? true : super.onKeyDown(keyCode, event);
	}

}
