/*
 * Wraps Android Log and System.out so that every call prints only while the static isDebug flag is
 * true; the flag starts false until something sets it.
 */
package com.ralvatia.niupu.common;

import android.util.Log;

/**
 * 日志工具类
 */
public class NiuPuLog {
	public static boolean isDebug; // 调试模式

	public static void p(String msg) {
		if (isDebug)
			System.out.println(msg);
	}

	public static void d(String tag, int v) {
		if (isDebug)
			Log.d(tag, "" + v);
	}

	public static void d(String tag, String v) {
		if (isDebug)
			Log.d(tag, v);
	}

	public static void e(String tag, int v) {
		if (isDebug) {
			Log.e(tag, "" + v);
		}
	}

	public static void e(String tag, String v) {
		if (isDebug) {
			Log.e(tag, v);
		}
	}

	public static void v(String tag, String v) {
		if (isDebug) {
			Log.v(tag, v);
		}
	}
}
