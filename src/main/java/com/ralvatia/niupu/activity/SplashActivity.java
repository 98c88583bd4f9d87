/*
 * Shows the splash layout for one second, then opens HomeActivity and finishes itself so that Back
 * does not return to the splash. It also has a login request helper whose reply onReqResponse
 * reports with a toast.
 */
package com.ralvatia.niupu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.baidu.mobstat.StatService;
import com.ralvatia.niupu.R;
import com.ralvatia.niupu.base.NiupuBaseActivity;
import com.ralvatia.niupu.common.NiuPuLog;
import com.ralvatia.niupu.common.NiuPuRes;
import com.ralvatia.niupu.common.RequestUtils;
import com.ralvatia.niupu.entity.LoginEntity;
import com.ralvatia.niupu.handler.NiupuHttpHandler;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends NiupuBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_slash);
		NiuPuLog.e("SplashActivity", "onCreate");
		// A Handler created here posts to the main thread's looper, so StartIntent runs on the UI
		// thread after 1000 ms.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				NiuPuLog.e("SplashActivity", "postDelayed");
				StartIntent();
			}
		}, 1000);
	}

	/**
	 * Sends login request 10001 for the given account with an empty session string. The signature
	 * map mirrors mParams.
	 */
	public void getLogin(String uname, String password) {
		mParams.clear();

		Map<String, String> map = new HashMap<String, String>();
		map.put("uname", uname);
		map.put("password", password);
		mParams.put("uname", uname);
		mParams.put("password", password);
		sendRequest("", NiuPuRes.REQ_METHOD_GET_LOGIN, null, mParams, new NiupuHttpHandler(this), false, RequestUtils.getRequestSign(map), true);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
	}

	@Override
	public void onReqResponse(Object obj, int methodId) {
		super.onReqResponse(obj, methodId);
		if (!super.isFail(obj)) {
			// Only login replies are handled, each with a success or failure toast.
			if (NiuPuRes.REQ_METHOD_GET_LOGIN == methodId) {
				LoginEntity resp = (LoginEntity) obj;
				if (resp.success) {
					showToast("登录成功");
				} else {
					showToast("登录失败");
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(SplashActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(SplashActivity.this);
	}

	@Override
	public void onErrResponse(Throwable error, String content, int type) {
		super.onErrResponse(error, content, type);
	}

	protected void StartIntent() {
		NiuPuLog.e("startActivity", "startActivity");
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		// Finishing removes the splash from the back stack once HomeActivity has started.
		finish();
	}
}
