/*
 * Base for the home screen's tab fragments. It keeps the host activity as a HomeActivity once
 * attached.
 */
package com.ralvatia.niupu.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.ralvatia.niupu.activity.HomeActivity;

/**
 * 首页各标签页的基类，mAct 为所在的 HomeActivity
 */
public class BaseFragment extends Fragment {

	protected boolean bQuit;

	protected HomeActivity mAct;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast needs the host to be a HomeActivity; any other host throws ClassCastException
		// here.
		mAct = (HomeActivity) activity;
	}
}
