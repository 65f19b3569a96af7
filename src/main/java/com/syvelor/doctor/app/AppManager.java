/*
 * Keeps every screen added to it in one static stack shared by the whole process, so each caller
 * of getAppManager sees the same screens. Screens are pushed by addActivity and leave through
 * finishActivity, lastActivityNoFinish or appExit. Methods that finish several screens walk a copy
 * of the stack, because finishing one removes it from the live stack.
 */
package com.syvelor.doctor.app;

import android.app.Activity;
import android.content.Context;

import com.syvelor.doctor.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 应用程序Activity管理类: the stack of open screens, used for exiting the app and for finding
 * the screen under the current one.
 */
public class AppManager {

	private static Stack<Activity> activityStack;
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		// The stack is created on the first add, so every reader checks it for null and treats
		// null as empty.
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			if (activityStack != null) {
				activityStack.remove(activity);
			}
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 获取堆栈中Activity的数量
	 */
	public int getActivityStackSize() {
		return activityStack == null ? 0 : activityStack.size();
	}

	/**
	 * 获取当前Activity下面的一个Activity, 没有时返回null
	 */
	public Activity getPreviousActivity() {
		if (activityStack == null || activityStack.size() < 2) {
			return null;
		}
		// With [A, B, C] pushed in that order, size is 3 and index 1 gives B, the screen under the
		// top one.
		return activityStack.get(activityStack.size() - 2);
	}

	/**
	 * 结束除当前Activity(栈顶)以外的所有Activity
	 */
	public void lastActivityNoFinish() {
		if (activityStack == null || activityStack.isEmpty()) {
			return;
		}
		Activity last = activityStack.lastElement();
		// A copy is iterated because finishActivity removes entries from activityStack, and
		// looping over the stack itself would throw ConcurrentModificationException.
		List<Activity> others = new ArrayList<Activity>(activityStack);
		others.remove(last);
		for (Activity activity : others) {
			finishActivity(activity);
		}
	}

	/**
	 * 结束所有Activity
	 */
	private void finishAllActivity() {
		if (activityStack == null) {
			return;
		}
		List<Activity> all = new ArrayList<Activity>(activityStack);
		for (Activity activity : all) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	/**
	 * 退出应用程序
	 */
	public void appExit(Context context) {
		finishAllActivity();
	}

	/**
	 * 应用是否在前台运行
	 */
	public boolean isAppOnForeground() {
		return SystemUtils.isRunningApp(AppContext.getContext());
	}
}
