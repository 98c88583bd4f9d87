/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which cannot be had here. It holds
 * only the members the app calls. pay() answers in the SDK's result format
 * resultStatus={..};memo={..};result={..}: unpaid (6001, cancelled by the user) unless a test
 * itself has called answerPaid(true); no app code calls answerPaid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid;

	/**
	 * The activity is ignored here, whereas the SDK uses it to show its payment screens.
	 */
	public PayTask(Activity activity) {
	}

	/**
	 * For tests only: makes later pay() calls answer paid (true) or unpaid (false).
	 */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	/**
	 * Blocks like the SDK does (call it off the main thread) and returns the result string.
	 */
	public String pay(String payInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
