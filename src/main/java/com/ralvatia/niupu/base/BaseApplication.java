package com.ralvatia.niupu.base;

import android.app.Application;

/**
 * 应用的基类
 */
public class BaseApplication extends Application {

	/**
	 * 应用退出时调用，子类在此释放自己的资源后调用 super
	 */
	public void quit() {
	}
}
