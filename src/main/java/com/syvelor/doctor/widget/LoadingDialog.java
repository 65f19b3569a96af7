/*
 * Shows a LoadingProgressBar in a centred, wrap-content dialog with no background dimming; the
 * back key cancels it, but touches outside do not.
 */
package com.syvelor.doctor.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class LoadingDialog extends Dialog {
	private LoadingProgressBar loading;

	public LoadingDialog(Context context, int layout, int themeResId) {
		super(context, themeResId);

		// Window attributes are changed before the content is set; themeResId is passed straight
		// to Dialog.
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		wl.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		wl.dimAmount = (float) 0.0;
		window.setAttributes(wl);
		loading = new LoadingProgressBar(context);
		setContentView(loading);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	public void showDialog() {
		show();
	}
}
