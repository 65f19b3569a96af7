/*
 * Lets the user pick a text size with a seek bar and previews it on three sample texts. The stored
 * "setting_font_size" preference, or 14 when it is below 1, sets the bar position. Each bar change
 * writes progress + 12 back to that preference and resizes the samples in sp. A "default" label is
 * indented so that it sits under the bar position of the default size.
 */
package com.syvelor.doctor.ui.myzone.setting;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvelor.doctor.ui.base.BaseActivity;
import com.syvelor.doctor.utils.PreferencesUtils;
import com.syvelor.doctor.utils.ScreenUtils;
import com.syvelor.doctor.widget.TopBarView;
import com.solrazo.app.doctor.R;

public class SetFontSizeActivity extends BaseActivity {
	private TopBarView topBarView;
	private TextView txtDefault;
	private TextView txt1;
	private TextView txt2;
	private TextView txt3;
	private SeekBar seekBar;
	/**
	 * Current size in sp. Bar progress p maps to p + 12, so 14 sits at position 2.
	 */
	private int fontSize = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_fontsize);

		initView();
	}

	private void initView() {
		topBarView = (TopBarView) findViewById(R.id.topbar);
		topBarView.config(R.string.title_font_size);
		// A stored value below 1 counts as unset and is replaced by 14.
		fontSize = PreferencesUtils.getInt(SetFontSizeActivity.this, "setting_font_size") < 1 ? 14
		        : PreferencesUtils.getInt(SetFontSizeActivity.this, "setting_font_size");

		txt1 = (TextView) findViewById(R.id.txt1);
		txt2 = (TextView) findViewById(R.id.txt2);
		txt3 = (TextView) findViewById(R.id.txt3);
		txtDefault = (TextView) findViewById(R.id.txt_default);

		seekBar = (SeekBar) findViewById(R.id.seekbar);

		// 默认标签的动态padding值计算
		int sWidth = ScreenUtils.getScreenWidth(this);
		int rlytPadding = getResources().getDimensionPixelSize(R.dimen.space_20) * 2;
		// Width per bar step, doubled to reach position 2 (size 14), less 5dp. For example, with
		// width 1080, space_20 = 60px and a max of 8: (1080 - 120) / 8 = 120, times 2 = 240px,
		// minus 5dp. The division truncates before doubling.
		int defaultPadding = ((sWidth - rlytPadding) / seekBar.getMax()) * 2 - ScreenUtils.dpToPxInt(this, 5);
		txtDefault.setPadding(defaultPadding, 0, 0, 0);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				System.out.println("set font size seekBar value:" + progress);

				// Every move, including the programmatic setProgress below, saves the new size at
				// once.
				fontSize = progress + 12;
				PreferencesUtils.putInt(SetFontSizeActivity.this, "setting_font_size", fontSize);
				setTextSize();
			}
		});
		// Set after the listener is attached, so a changed progress is applied through
		// onProgressChanged and written back to preferences; the size is also applied directly.
		seekBar.setProgress(fontSize - 12);
		// If the bar already sits at that position, no change event fires, so this call still
		// applies the size.
		setTextSize();
	}

	/**
	 * 更新字体显示
	 */
	private void setTextSize() {
		// SP units make the preview also follow the system font scale.
		txt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		txt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		txt3.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
	}
}
