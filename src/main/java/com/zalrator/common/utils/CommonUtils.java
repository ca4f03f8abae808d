/*
 * Small helpers that inject a key press, inspect the most recent running task through
 * ActivityManager, and read a system property and a secure setting. Both task checks look only at
 * the single newest task.
 */
package com.zalrator.common.utils;

import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.ContentResolver;
import android.content.Context;
import android.os.SystemProperties;
import android.provider.Settings;

import com.zalrator.common.menu.MenuGlobal;

import java.util.List;

public class CommonUtils {

	public static void sendKeyEvent( final int keyCode ) {
		// Runs on a new thread because Instrumentation's synchronous key methods cannot be called
		// from the main thread; failures are only printed.
		new Thread(){
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync( keyCode );
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}.start();
	}

	public static boolean isAppOnForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();
		// Only the newest task is fetched; the result is true when its top activity belongs to
		// this app's package.
		List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(1);
		if (rti.size() > 0) {
			MenuGlobal.debug("[isAppOnForeground] packageName = " + packageName + ", top APP = " + rti.get(0).topActivity.getPackageName());
			if (packageName.equals(rti.get(0).topActivity.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isTopActivity(Context context, String className) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
			// Compares the full class name of the top activity, so className must be fully
			// qualified.
			return className.equals(runningTaskInfos.get(0).topActivity.getClassName());
		}else {
			return false;
		}
	}

	public static int getPowerStateAwake() {
		// Returns 0 when the property is unset.
		return SystemProperties.getInt("sys.power_state_awake", 0);
	}

	public static String getSettingSecureString(Context context, String name) {
		ContentResolver resolver = context.getContentResolver();
		return Settings.Secure.getString(resolver, name);
	}
}
