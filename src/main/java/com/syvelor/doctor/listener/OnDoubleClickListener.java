/*
 * Single-click and double-click callbacks, as driven by registerDoubleClickListener.
 */
package com.syvelor.doctor.listener;

import android.view.View;

public interface OnDoubleClickListener {
	void OnSingleClick(View v); //单击事件
	void OnDoubleClick(View v); //双击事件
}
