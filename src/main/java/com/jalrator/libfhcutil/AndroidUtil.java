/*
 * Answers two questions through system services: is a package installed, and is a service of a
 * given class running.
 */
package com.jalrator.libfhcutil;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class AndroidUtil {

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for an unknown package, and catching
			// that exception is the not-installed answer.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Whether a service of this class runs in this app. */
	public static boolean isServiceStarted(Context context, Class<?> serviceClass) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			// Matches on the class name of each running-service component returned by the activity
			// manager.
			if (info.service.getClassName().equals(serviceClass.getName())) return true;
		}
		return false;
	}
}
