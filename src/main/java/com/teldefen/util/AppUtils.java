/*
 * Static helpers that read an installed package's version code, measure free external storage, and
 * start a package's launch activity from MarketActivity.
 */
package com.teldefen.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import com.teldefen.appdownload.MarketActivity;

public class AppUtils {

	public static int getVersionCode(PackageManager pm, String pkgName) {
		// Stays -1 when the package is not installed or any other exception occurs, because every
		// exception is caught.
		int versionCode = -1;
		try {
			PackageInfo pInfo = pm.getPackageInfo(pkgName, 0);
			versionCode = pInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static long getAvailableStorage() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Block size times block count is computed in long so large volumes do not overflow int.
		long available = stat.getBlockSize() * (long)stat.getAvailableBlocks();
		return available;
	}

	/**
	 * Returns false when the package has no launch intent or its activity is not found. NEW_TASK
	 * and CLEAR_TOP start it in its own task and clear activities above an existing instance.
	 */
	public static boolean launchApp(MarketActivity context, String pkgName) {
		boolean ret = false;
		try {
			PackageManager packageManager = context.getPackageManager();
			Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				ret = true;
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
