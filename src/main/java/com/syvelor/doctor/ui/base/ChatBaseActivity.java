/*
 * Activity base that listens to chat events between onResume and onStop. For new messages, offline
 * messages and conversation list changes, it calls refreshHXNewMessage on the main thread through
 * a Handler.
 */
package com.syvelor.doctor.ui.base;

import android.os.Handler;
import android.os.Message;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;

public abstract class ChatBaseActivity extends BaseActivity implements
EMEventListener {

	/**
	 * Created at field initialization, so it uses the looper of the thread building the activity,
	 * the main thread; the message contents are ignored.
	 */
	private Handler mHXNewMeHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			refreshHXNewMessage();

			return false;
		}

	});
	
	
	 @Override
     protected void onResume() {
             super.onResume();
            //注册消息事件监听
             EMChatManager.getInstance().registerEventListener(this,
                             new EMNotifierEvent.Event[] {
                                             EMNotifierEvent.Event.EventNewMessage,
                                             EMNotifierEvent.Event.EventOfflineMessage,
                                             EMNotifierEvent.Event.EventConversationListChanged });
     }

     @Override
     protected void onStop() {
             EMChatManager.getInstance().unregisterEventListener(this);
             super.onStop();
     }



		/**
         * 事件处理
         */
        @Override
        public void onEvent(EMNotifierEvent event) {
                // All three event types take the same path; other events are ignored.
                switch (event.getEvent()) {
                case EventNewMessage: // 普通消息
                case EventOfflineMessage:// 离线消息
                case EventConversationListChanged:// 会话列表刷新
                	
                	// 在UI线程里更新
        			mHXNewMeHandler.sendEmptyMessage(1);

                        break;
                default:
                        break;
                }

        }
        
		/**
		 * Subclasses override this to update their views; the default does nothing.
		 */
		protected void refreshHXNewMessage(){
			
		}
}
