/*
 * Posts a local status-bar notification that opens the given Intent when tapped, but only while
 * the "setting_push" preference is on (default true). Sound and vibration are added according to
 * the stored preferences. Every call posts under NOTIFY_ID, so a newer notification replaces one
 * still showing instead of adding another.
 */
package com.syvelor.doctor.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.solrazo.app.doctor.R;

/**
 * 通知类
 * 
 *
 */
public class NotificationUtils {
	
    public static final int NOTIFY_ID = 10001;
    
    /**
     * 显示通知消息
     * @param text
     * @return void
     */
    @SuppressLint("NewApi")
	public static void sendNotification(Context context,Intent intent,String title,String text){
    	if(PreferencesUtils.getBoolean(context, "setting_push",true)){
	        try {
		        NotificationManager mNotificationManager = (NotificationManager) context  
		                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);  
		        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for matching
		        // intents and replaces its extras with those of the latest call.
		        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,intent ,PendingIntent.FLAG_UPDATE_CURRENT);  
		        Notification notification = new Notification.Builder(context).setAutoCancel(true)
		        								.setContentTitle(title)
		        								.setContentText(text)
		        								.setTicker(text)
		        								.setContentIntent(contentIntent)
		        								.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo))  
		        								.setSmallIcon(R.drawable.logo)
		        								.setWhen(System.currentTimeMillis()).build();
		        //设置声音_震动
		        if(PreferencesUtils.getBoolean(context, "setting_msg_sound",true)){
		        	 // |= keeps whatever is already in defaults, so sound and vibration can both
		        	 // be on.
		        	 notification.defaults |= Notification.DEFAULT_SOUND;
		        }
		        if(PreferencesUtils.getBoolean(context, "setting_msg_vibrate")){
		        	notification.defaults |= Notification.DEFAULT_VIBRATE;
		        }
		        mNotificationManager.notify(NotificationUtils.NOTIFY_ID, notification);
		        
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
	}
}
