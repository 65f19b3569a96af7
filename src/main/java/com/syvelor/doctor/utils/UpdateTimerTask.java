/*
 * Sends the given Handler a message with what set to R.id.handler_update_time and arg1 set to
 * type. The first message goes out after the given number of seconds, and then one every that many
 * seconds, from a Timer thread that the constructor creates and starts. stop() ends both the task
 * and that timer.
 */
package com.syvelor.doctor.utils;

import android.os.Handler;
import android.os.Message;

import com.solrazo.app.doctor.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 更新TimerTask,系统每隔一段时间给自己发个消息,等待时间可以自己设 定.
 * 
 */
public class UpdateTimerTask extends TimerTask {
	private Timer timer;
	private Handler handler;
	private int type = 0;

	/**
	 * 开启一个时间任务,只需传递个handler进来就行了.
	 * 
	 * @param handler
	 * @param seconds
	 *            任务间隔时间,单位秒.
	 */
	public UpdateTimerTask(Handler handler, int seconds) {
		this.handler = handler;
		timer = new Timer();
		// Example: 5 seconds gives a 5000 ms delay and period, while zero or less makes
		// Timer.schedule throw IllegalArgumentException.
		timer.schedule(this, seconds * 1000, seconds * 1000);
	}

	/**
	 * 开启一个时间任务,只需传递个handler进来就行了.
	 * 
	 * @param handler
	 * @param seconds
	 *            任务间隔时间,单位秒.
	 */
	public UpdateTimerTask(Handler handler, int seconds, int type) {
		this.handler = handler;
		this.type = type;
		timer = new Timer();
		timer.schedule(this, seconds * 1000, seconds * 1000);
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage(R.id.handler_update_time);
		msg.arg1 = type;
		msg.sendToTarget();
	}

	/**
	 * 停止timer任务
	 */
	public void stop() {
		// cancel() returns true only while it still prevents future runs, so the loop ends by the
		// second call at most.
		while (this.cancel()) {
		}

		timer.cancel();
	}
}
