package com.syvelor.doctor.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.syvelor.doctor.ui.common.activity.FullScreenContentAcitivity;

/**
 * Double tap opens the text full screen. Single tap is deliberately a no-op.
 */
public class FullScreenContentOnClickListener implements OnDoubleClickListener {
	
	private Context context;
	private String text;
	
	public FullScreenContentOnClickListener(Context mContext,String mText){
		this.context = mContext;
		this.text = mText;
	}

	@Override
	public void OnSingleClick(View v) {
		
	}
	
	@Override
	public void OnDoubleClick(View v) {
		
		Bundle bundle = new Bundle();
		bundle.putString("content", text);
		Intent intent = new Intent();
		intent.setClass(context, FullScreenContentAcitivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
		
	}
	
	/**
	 * The first click starts a 350 ms wait on a background thread. A second click inside that wait
	 * sets waitDouble back to true and fires OnDoubleClick. The delayed message then sees true and
	 * skips the single click. A lone click reaches OnSingleClick only after the delay.
	 */
	public static void registerDoubleClickListener(View view,final OnDoubleClickListener listener){
		  if(listener!=null){
			  view.setOnClickListener(new View.OnClickListener(){
				    private final int DOUBLE_CLICK_TIME = 350;
				    boolean waitDouble = true;
				    int clickSeq = 0;
				    // Posts the single click back to the thread that called
				    // registerDoubleClickListener. That thread needs a Looper, normally the UI
				    // thread.
				    Handler handler = new Handler(){
				    	@Override
				    	public void handleMessage(Message msg) {
				    		if (msg.arg1 == clickSeq && !waitDouble) {
				    			waitDouble = true;
				    			listener.OnSingleClick((View)msg.obj);
				    		}
				    	}
				    };
				    
					@Override
					public void onClick(final View v) {
						if(waitDouble){
							waitDouble = false;
							final int seq = ++clickSeq;
							// a second click within the wait time counts as a double click
							new Thread(){
								public void run(){
									try {
										Thread.sleep(DOUBLE_CLICK_TIME);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									Message msg = handler.obtainMessage();
									msg.obj = v;
									msg.arg1 = seq;
								    handler.sendMessage(msg);
								}
							}.start();
						}else{
							waitDouble = true;
							listener.OnDoubleClick(v);
						}
					}
				  });
		  }
	 }

}
