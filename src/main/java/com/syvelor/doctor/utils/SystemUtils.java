/*
 * Reads facts about the app and device from system services: version name and code from the
 * package manager, the top activity of the newest task, whether the app's process is in the
 * foreground and whether the keyguard is up; it also starts a vibration. Both version getters
 * share getPackageInfo and turn its null into a default.
 */
package com.syvelor.doctor.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Vibrator;

import java.util.List;

/**
 * 系统信息: app version, running state, top screen, vibration.
 */
public class SystemUtils {

	/**
	 * Looks up this app's own package; NameNotFoundException is only logged and becomes null.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 版本名称, 取不到时为 ""
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * 版本号, 取不到时为 0
	 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 栈顶Activity的类名, 没有时为 ""
	 */
	public static String getTopActivity(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for one task, the most recent, and reads the class name of its top activity.
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
			return tasks.get(0).topActivity.getClassName();
		}
		return "";
	}

	/**
	 * 振动
	 */
	public static void playVibrate(Context context, long milliseconds) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates once for the given number of milliseconds.
		vibrator.vibrate(milliseconds);
	}

	/**
	 * 应用是否正在前台运行
	 */
	public static boolean isRunningApp(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (RunningAppProcessInfo process : processes) {
			// Only a process named exactly as the package, the app's main process, counts, and
			// only at IMPORTANCE_FOREGROUND; visible or service importance gives false.
			if (process.processName.equals(context.getPackageName())
					&& process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否处于锁屏状态
	 */
	public static boolean isKeyguardRestrictedInputMode(Context context) {
		KeyguardManager manager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		// True while the keyguard restricts input, as when the lock screen is shown.
		return manager.inKeyguardRestrictedInputMode();
	}
}
