/*
 * Stand-in for the Tencent open SDK (com.tencent.tauth), which cannot be had here. It holds only
 * the member the app calls: createInstance, which returns an instance bound to the app id.
 */
package com.tencent.tauth;

import android.content.Context;

public class Tencent {

	private final String mAppId;

	private final Context mContext;

	private Tencent(String appId, Context context) {
		mAppId = appId;
		mContext = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}
}
