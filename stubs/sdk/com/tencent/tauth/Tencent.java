/*
 * Stand-in for the Tencent open SDK (com.tencent.tauth), which cannot be had here. It holds only
 * the member the app calls: createInstance, which returns an instance that holds nothing.
 */
package com.tencent.tauth;

import android.content.Context;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}
}
