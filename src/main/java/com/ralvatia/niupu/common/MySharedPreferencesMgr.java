/*
 * Static wrapper over one private SharedPreferences file chosen by init; every getter and setter
 * goes through the single stored instance, so any call before init hits a null field.
 */
package com.ralvatia.niupu.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置的读写，使用前须先调用 init
 */
public class MySharedPreferencesMgr {

	private static SharedPreferences mSp;

	public static void init(Context context, String name) {
		mSp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return mSp.getString(key, defValue);
	}

	public static void setString(String key, String value) {
		// commit writes synchronously on the calling thread before returning.
		mSp.edit().putString(key, value).commit();
	}

	/**
	 * 没有保存过时返回 0
	 */
	public static long getLong(String key) {
		return mSp.getLong(key, 0);
	}

	public static void setLong(String key, long value) {
		mSp.edit().putLong(key, value).commit();
	}
}
