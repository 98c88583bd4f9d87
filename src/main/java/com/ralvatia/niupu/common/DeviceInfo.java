/*
 * Static helpers that read device and package facts from a Context: the secure Android ID, the
 * installed version name, and two views of the active network taken from ConnectivityManager.
 */
package com.ralvatia.niupu.common;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * 设备与网络信息
 */
public class DeviceInfo {

	/**
	 * 设备唯一id
	 */
	public static String getDeviceInfo(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 应用的版本名
	 */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			// A failed package lookup yields an empty string instead of an exception.
			return "";
		}
	}

	/**
	 * 是否有可用的网络
	 */
	public static boolean isNetWorkEnable(Context context) {
		// Available only means the network could be used; isNetAvailable below asks the stricter
		// question of whether it is connected now.
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isAvailable();
	}

	/**
	 * 网络是否已连接
	 */
	public static boolean isNetAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when there is no active network, which both callers check for.
		return cm.getActiveNetworkInfo();
	}
}
