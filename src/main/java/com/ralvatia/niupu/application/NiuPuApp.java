/*
 * Application subclass that holds process-wide state: static ids and flags read by screens, one
 * AsyncHttpClient that the activity base class sends through, a lazily built fixed thread pool,
 * and a crash handler. onCreate fills in the device id, sets the log switch from isDebugMode,
 * opens the "hupurun" preference store, records the start time and then installs the crash
 * handler. quit cancels requests tied to this context before passing on to the base quit.
 * isAppOnForeground scans the running processes for this package at foreground importance; the
 * activity base class uses it on stop and resume.
 */
package com.ralvatia.niupu.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.widget.LinearLayout;

import com.ralvatia.niupu.base.BaseApplication;
import com.ralvatia.niupu.common.CrashHandler;
import com.ralvatia.niupu.common.DeviceInfo;
import com.ralvatia.niupu.common.MySharedPreferencesMgr;
import com.ralvatia.niupu.common.NiuPuLog;
import com.ralvatia.niupu.http.AsyncHttpClient;
import com.ralvatia.niupu.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpEntity;

public class NiuPuApp extends BaseApplication {


	public static String DEVICE_ID;

	public static final boolean DANCE = true;

	// 设备唯一id
	public static String mDeviceId;

	// 确定跳转的Id,导航的id
	public static String CATEGORY_ID = "10000009";

	public static boolean IS_CATEGORY;

	public static String TAG_ID = "10000009";

	public static String FIRST_ID = "0";

	public static boolean IS_TOP = true;

	public static boolean IS_ONESELF = false;

	public static boolean IS_FIRST = true;

	public static boolean IS_REFRESH = false;

	// 是否设置界面里面有数据改变
	public static boolean IS_SET = false;

	public static LinearLayout HOT_REPLY_LAYOUT;

	public CrashHandler crashHandler;

	private static NiuPuApp instance;

	public static float WINDOWS_WIDTH = 480;

	/**
	 * onCreate replaces this with a new client and quit sets it to null; the activity base class
	 * sends through whichever client the field holds at call time.
	 */
	public AsyncHttpClient mHttpClient = new AsyncHttpClient(); // 网络请求

	/**
	 * Assigned only in onCreate, so getAppInstance returns null until the application has been
	 * created.
	 */
	public static NiuPuApp mHuPuApp; // 应用实例

	/**
	 * Each override only forwards to the base handler, so this behaves like a plain
	 * AsyncHttpResponseHandler.
	 */
	public AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onSuccess(HttpEntity content, int reqType) {
			super.onSuccess(content, reqType);
		}

		@Override
		public void onFailure(Throwable error, String content, int reqType) {
			super.onFailure(error, content, reqType);
		}
	};

	public AsyncHttpClient getHttpClient() {
		return mHttpClient;
	}

	public NiuPuApp() {
		instance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mHuPuApp = this;
		mHttpClient = new AsyncHttpClient();
		NiuPuLog.d("启动service", "开始启动");
		mDeviceId = DeviceInfo.getDeviceInfo(this);
		NiuPuLog.d("启动service", "开始启动结束");
		// isDebugMode is a static field initialized to true, so logging is on unless something
		// changes it before this runs.
		NiuPuLog.isDebug = isDebugMode;
		MySharedPreferencesMgr.init(this, "hupurun");
		MySharedPreferencesMgr.setLong("startApp", System.currentTimeMillis());
		// 初始化崩溃处理
		crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
	}

	public static NiuPuApp getAppInstance() {
		return mHuPuApp;
	}

	/**
	 * 应用程序退出，取消所有网络请求
	 */
	@Override
	public void quit() {
		// Requests registered under this context are cancelled before the client is dropped; after
		// quit the field is null.
		mHttpClient.cancelRequests(this, true);
		mHttpClient = null;
		super.quit();
	}

	/**
	 * 判断当前应用程序处于前台还是后台
	 */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The process name must equal the package name exactly, so a process with a ':' suffix
			// does not count.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 转到后台
	 */
	public void onBackground() {

	}

	/**
	 * 转到前台
	 */
	public void onForeground() {

	}

	/**
	 * 是否调试模式
	 */
	public static boolean isDebugMode = true;

	/**
	 * 线程池
	 */

	private ExecutorService mExecutorService;
	// 核心线程数
	private static final int CORE_POOL_SIZE = 5;

	/**
	 * 创建线程时使用的工厂
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		// Static, so one counter serves every thread the factory makes: threads are named "thread
		// #1", "thread #2" and so on.
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "thread #" + mCount.getAndIncrement());
		}
	};

	public ExecutorService getExecutor() {
		// Built on the first call and reused after that; the fixed pool runs at most
		// CORE_POOL_SIZE (5) tasks at once and queues the rest.
		if (mExecutorService == null) {
			mExecutorService = Executors.newFixedThreadPool(CORE_POOL_SIZE,
					sThreadFactory);
		}
		return mExecutorService;
	}

	public ArrayList<Activity> mActivitys = new ArrayList<Activity>();

}
