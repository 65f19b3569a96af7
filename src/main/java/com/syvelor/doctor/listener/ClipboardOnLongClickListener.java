/*
 * Long-click handler that copies a string, fixed at construction, to the system clipboard and
 * shows a short toast.
 */
package com.syvelor.doctor.listener;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.solrazo.app.doctor.R;

public class ClipboardOnLongClickListener implements View.OnLongClickListener {
	
	private Context context;
	private String text;
	
	public ClipboardOnLongClickListener(Context mContext,String mText){
		this.context = mContext;
		this.text = mText;
	}
	

	@Override
	public boolean onLongClick(View v) {
		ClipboardManager cbm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		cbm.setText(text);
		Toast.makeText(context,R.string.chat_copy_message, Toast.LENGTH_SHORT).show();
		// Returning false leaves the long click unconsumed, so the view's own long-click handling,
		// such as a context menu, may still run.
		return false;
	}

	
}
