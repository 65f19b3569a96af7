/*
 * Shows three toggles for new-message alerts: push, sound and vibration. Their initial states come
 * from preferences: "setting_push" and "setting_msg_sound" default on, "setting_msg_vibrate"
 * defaults off. Tapping a row flips its checkbox and passes the new state to the HXSDKHelper
 * model. The shown code does not write those preferences itself.
 */
package com.syvelor.doctor.ui.myzone.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.ui.ease.component.HXSDKHelper;
import com.syvelor.doctor.utils.PreferencesUtils;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;

public class SetNewNoticeActivity extends BaseActivity implements View.OnClickListener {
	private TopBarView topBarView;
	private RelativeLayout rlytAudio;
	private RelativeLayout rlytPush;
	private RelativeLayout rlytShake;
	private CheckBox ckbAudio;
	private CheckBox ckbPush;
	private CheckBox ckbShake;

	/**
	 * Snapshot of the values read at startup. onClick reads the checkbox state instead and does
	 * not update these fields.
	 */
	private boolean isAudioCheck;
	private boolean isPushCheck;
	private boolean isShakeCheck;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_newnotice);
		initView();
		initData();
	}

	private void initView() {
		topBarView = (TopBarView) findViewById(R.id.topbar);
		topBarView.config(R.string.title_new_notice);
		ckbAudio = (CheckBox) findViewById(R.id.ckb_audio);
		ckbPush = (CheckBox) findViewById(R.id.ckb_push);
		ckbShake = (CheckBox) findViewById(R.id.ckb_shake);
		rlytAudio = (RelativeLayout) findViewById(R.id.rlyt_audio);
		rlytPush = (RelativeLayout) findViewById(R.id.rlyt_push);
		rlytShake = (RelativeLayout) findViewById(R.id.rlyt_shake);
		// Listeners sit on the rows, so a tap anywhere on a row flips its checkbox.
		rlytPush.setOnClickListener(this);
		rlytAudio.setOnClickListener(this);
		rlytShake.setOnClickListener(this);
	}

	private void initData() {
		isPushCheck = PreferencesUtils.getBoolean(this, "setting_push", true);
		isAudioCheck = PreferencesUtils.getBoolean(this, "setting_msg_sound", true);
		isShakeCheck = PreferencesUtils.getBoolean(this, "setting_msg_vibrate", false);

		ckbAudio.setChecked(isAudioCheck);
		ckbPush.setChecked(isPushCheck);
		ckbShake.setChecked(isShakeCheck);
	}

	@Override
	public void onClick(View v) {
		// Each branch flips the box and then reads isChecked back, so the model receives the new
		// value. Any other view falls through and is ignored.
		if (v == rlytAudio) {
			ckbAudio.setChecked(!ckbAudio.isChecked());

			HXSDKHelper.getInstance().getModel().setSettingMsgSound(ckbAudio.isChecked());
			return;
		}

		if (v == rlytPush) {
			ckbPush.setChecked(!ckbPush.isChecked());

			HXSDKHelper.getInstance().getModel().setSettingMsgNotification(ckbPush.isChecked());
			return;
		}

		if (v == rlytShake) {
			ckbShake.setChecked(!ckbShake.isChecked());

			HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(ckbShake.isChecked());
			return;
		}
	}
}
