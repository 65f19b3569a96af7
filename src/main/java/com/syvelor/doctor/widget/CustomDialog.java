/*
 * Builds a dialog without a title bar entirely in code: a white rounded panel holding a centred
 * title, a message, a thin divider and a row of buttons. The Builder collects texts and listeners,
 * and create() lays out the views and wires each button through createButton. Each call to
 * create() makes a new dialog from the builder's current values.
 */
package com.syvelor.doctor.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrazo.app.doctor.R;

/**
 * 提示对话框：标题、内容、确定按钮和可选的取消按钮，由Builder创建。按钮的监听为null时点击只关闭对话框。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			// String ids are turned into text with the builder's context when they are set.
			this.title = context.getString(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getString(message);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getString(positiveButtonText), listener);
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(negativeButtonText), listener);
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			// Final so the button click handlers can reach it.
			final CustomDialog dialog = new CustomDialog(context);
			// Requested before setContentView, since window features must be set before content is
			// added.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			float density = context.getResources().getDisplayMetrics().density;
			// 15dp in pixels, rounded: at density 2 it is 30.5, giving 30; it pads the texts and
			// the buttons.
			int padding = (int) (15 * density + 0.5f);

			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			GradientDrawable background = new GradientDrawable();
			background.setColor(Color.WHITE);
			background.setCornerRadius(6 * density);
			root.setBackgroundDrawable(background);
			// The panel is at least 280dp wide, 560 pixels at density 2, however short the text.
			root.setMinimumWidth((int) (280 * density));

			TextView titleTv = new TextView(context);
			// The fixed ids let callers find the title, message and buttons with findViewById on
			// the dialog.
			titleTv.setId(R.id.title);
			// A null title still adds the row with its top padding.
			titleTv.setText(title);
			titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			titleTv.setTextColor(0xff333333);
			titleTv.setGravity(Gravity.CENTER);
			titleTv.setPadding(padding, padding, padding, 0);
			root.addView(titleTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView messageTv = new TextView(context);
			messageTv.setId(R.id.message);
			messageTv.setText(message);
			messageTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			messageTv.setTextColor(0xff666666);
			messageTv.setGravity(Gravity.CENTER);
			messageTv.setPadding(padding, padding, padding, padding);
			root.addView(messageTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			LinearLayout buttons = new LinearLayout(context);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			// The cancel button appears only when text was set for it; it is added first, so it
			// sits on the left.
			if (negativeButtonText != null) {
				buttons.addView(createButton(dialog, negativeButtonText, 0xff666666, negativeButtonClickListener,
						DialogInterface.BUTTON_NEGATIVE, R.id.negativeButton, padding));
			}
			// The confirm button is always added, even when no text was set for it.
			buttons.addView(createButton(dialog, positiveButtonText, 0xff3399ff, positiveButtonClickListener,
					DialogInterface.BUTTON_POSITIVE, R.id.positiveButton, padding));
			View line = new View(context);
			line.setBackgroundColor(0xffdddddd);
			// A one-pixel grey line separates the message from the buttons.
			root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setContentView(root);
			return dialog;
		}

		private TextView createButton(final CustomDialog dialog, String text, int color,
				final DialogInterface.OnClickListener listener, final int which, int id, int padding) {
			TextView button = new TextView(context);
			button.setId(id);
			button.setText(text);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			button.setTextColor(color);
			button.setGravity(Gravity.CENTER);
			button.setPadding(0, padding, 0, padding);
			// Zero width with weight 1 makes the buttons share the row equally, half each when
			// there are two.
			button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A given listener takes over entirely and must dismiss the dialog itself;
					// which is BUTTON_POSITIVE or BUTTON_NEGATIVE.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			return button;
		}
	}
}
