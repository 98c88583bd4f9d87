/*
 * Shows the wallet screen, where the back button is the only wired control and it closes the
 * activity. changePassword sends a security request carrying the stored session and no parameters,
 * so the map passed to getRequestSign is empty.
 */
package com.ralvatia.niupu.activity;

import android.os.Bundle;
import android.view.Window;

import com.baidu.mobstat.StatService;
import com.ralvatia.niupu.R;
import com.ralvatia.niupu.base.NiupuBaseActivity;
import com.ralvatia.niupu.common.MySharedPreferencesMgr;
import com.ralvatia.niupu.common.NiuPuRes;
import com.ralvatia.niupu.common.RequestUtils;
import com.ralvatia.niupu.handler.NiupuHttpHandler;

import java.util.HashMap;
import java.util.Map;

public class MyWalletActivity extends NiupuBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_my_wallet);
		initView();
		setListener();
	}

	private void initView() {

	}

	private void setListener() {
		setOnClickListener(R.id.btn_back);
	}
	/**
	 * Clears mParams and sends REQ_METHOD_GET_SECURITY with the stored session, or an empty string
	 * if none is saved. Both mParams and map stay empty, and the reply is routed back to
	 * onReqResponse.
	 */
	public void changePassword() {

		// 发送请求前应该清空请求参数
		mParams.clear();

		Map<String, String> map = new HashMap<String, String>();
		// 响应通过 NiupuHttpHandler 回调到本类
		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_GET_SECURITY, null, mParams,
				new NiupuHttpHandler(this), false, RequestUtils.getRequestSign(map),true);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		switch (id) {
		// 如果点击左边按钮
		case R.id.btn_back:
			this.finish();
			break;
		}
	}

	@Override
	public void onReqResponse(Object obj, int methodId) {
		super.onReqResponse(obj, methodId);
		if (isFail(obj)) {

		} else {
			
		}
	}
	/**
	 * Page statistics are reported to StatService on every resume and pause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
