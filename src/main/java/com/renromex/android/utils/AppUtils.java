/*
 * Static helpers built on PackageManager and the AFAplication singleton. They read this app's
 * version and other packages' install state, install an APK, launch another app, check a file
 * path, measure the screen and close all activities. Lookups that fail return null, -1 or false
 * instead of throwing, except getPackageInfo, installApk and openApp, which let exceptions reach
 * the caller.
 */
package com.renromex.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Display;
import android.view.WindowManager;

import com.renromex.android.AFAplication;

import java.io.File;

public class AppUtils {

	/**
	 * Looks up this app's own package with flags 0; callers must handle NameNotFoundException.
	 */
	public static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
		PackageManager packageManager = AFAplication.getInstance().getPackageManager();
		return packageManager.getPackageInfo(AFAplication.getInstance().getPackageName(), 0);
	}

	/**
	 * Returns null if the lookup fails, while getVersionCode returns -1 in the same case.
	 */
	public static String getVersionName() {
		String versionName = null;
		try {
			PackageInfo packageInfo = getPackageInfo();
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static int getVersionCode() {
		int versionCode = -1;
		try {
			PackageInfo packageInfo = getPackageInfo();
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static void installApk(Context context, String apkFilePath) throws Exception {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		//非Activity的Context启动Activity需要此标志
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The argument is parsed as a URI string, so it is passed with its scheme, if it has one,
		// rather than turned into a file URI.
		Uri uri = Uri.parse(apkFilePath);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 获取非系统应用包名
	 * 
	 * @param context
	 * @param filePath
	 * @return
	 */
	public static String getPackgeName(Context context, String filePath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = null;
		try {
			// Reads the package name from an APK file on disk without installing it; a
			// RuntimeException is only printed.
			info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return info.applicationInfo.packageName;

	}

	/**
	 * .返回int数组
	 * 
	 * @param activity
	 * @return int[0]:width int[1]:height
	 */
	public static int[] getScreenSize(Activity activity) {
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Pixel size of the default display in its current orientation, with width first.
		int[] result = { display.getWidth(), display.getHeight() };
		return result;
	}

	/**
	 * Works only if the application context is an AFAplication, because of the cast.
	 */
	public static void exitApp(Context context) {
		((AFAplication)context.getApplicationContext()).closeAllActivities();
	}

	/**
	 * 判断某一应用程序是否已经安装
	 * 
	 * @param packageName
	 * @return
	 */
	public static boolean isAppExist(String packageName) {
		PackageManager pm = AFAplication.getInstance().getPackageManager();
		boolean flag = true;
		try {
			// Existence is decided only by whether this lookup throws NameNotFoundException; the
			// returned info is not used.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			flag = false;
		}
		return flag;

	}

	/**
	 * 判断某一文件是否存在
	 * 
	 * @param path
	 * @return
	 */
	public static boolean isFileExist(String path) {
		boolean isExist = false;
		// A null path is treated as not existing, without touching the file system.
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				isExist = true;
			}
		}
		return isExist;
	}

	/**
	 * 打开特定应用程序
	 * 
	 * @param packageName
	 * @throws ActivityNotFoundException
	 */
	public static void openApp(String packageName) throws ActivityNotFoundException {
		PackageManager pm = AFAplication.getInstance().getPackageManager();
		// The intent is started from the application context, not from an activity.
		Intent intent = pm.getLaunchIntentForPackage(packageName);
		AFAplication.getInstance().startActivity(intent);
	}

}
