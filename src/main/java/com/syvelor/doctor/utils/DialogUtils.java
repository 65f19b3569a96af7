/*
 * Shows a CustomDialog alert with the app's alert title, the given text and one confirm button.
 * The two overloads differ only in whether a listener is attached to that button.
 */
package com.syvelor.doctor.utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.syvelor.doctor.widget.CustomDialog;
import com.solrazo.app.doctor.R;

/**
 *对话框工具类
 * 
 */
public class DialogUtils
{

	/**
	 * 显示dialog
	 * @param context
	 * @param strText
	 * @return void
	 */
	public static void showDialog(Activity context, String strText)
	{
		CustomDialog.Builder tDialog = new CustomDialog.Builder(context);
		tDialog.setTitle(R.string.AlertTitle);
		tDialog.setMessage(strText);
		tDialog.setPositiveButton(R.string.Ensure, null);
		tDialog.create().show();
	}

	/**
	 * 显示dialog
	 * @param context
	 * @param strText
	 * @param clickListener 确定按钮的点击监听
	 * @return void
	 */
	public static void showDialog(Activity context, String strText, DialogInterface.OnClickListener clickListener)
	{
		CustomDialog.Builder tDialog = new CustomDialog.Builder(context);
		tDialog.setTitle(R.string.AlertTitle);
		tDialog.setMessage(strText);
		// create() builds the dialog from the settings above, so every setter must run before it.
		tDialog.setPositiveButton(R.string.Ensure, clickListener);
		tDialog.create().show();
	}

}
