/*
 * Sends a password change for the logged-in user: the old password and the new password are read
 * from two input boxes and posted with the stored session. The new password is sent both as the
 * new value and as its repeat. A successful reply closes the screen, and a failed one shows the
 * server's message. No input is checked before sending.
 */
package com.ralvatia.niupu.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.ralvatia.niupu.R;
import com.ralvatia.niupu.base.BaseEntity;
import com.ralvatia.niupu.base.NiupuBaseActivity;
import com.ralvatia.niupu.common.MySharedPreferencesMgr;
import com.ralvatia.niupu.common.NiuPuRes;
import com.ralvatia.niupu.common.RequestUtils;
import com.ralvatia.niupu.handler.NiupuHttpHandler;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends NiupuBaseActivity {

	// 输入框
	private EditText edit_old_passwords, edit_new_passwords;

	private String new_password;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_reset_password);
		initView();
		setListener();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		edit_old_passwords = (EditText) findViewById(R.id.edit_old_passwords);
		edit_new_passwords = (EditText) findViewById(R.id.edit_new_passwords);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		setOnClickListener(R.id.btn_back);
		setOnClickListener(R.id.btn_reset);

	}

	/**
	 * 修改密码
	 */
	public void changePassword() {
		String old_password;
		old_password = edit_old_passwords.getText().toString();
		new_password = edit_new_passwords.getText().toString();

		mParams.clear();
		Map<String, String> map = new HashMap<String, String>();
		// Reads the session saved in shared preferences under "session", falling back to an empty
		// string when none is stored; it is passed as the request's session argument, not put in
		// the parameters.
		String session = MySharedPreferencesMgr.getString("session",
				"");
		map.put("old_password", old_password);
		map.put("new_password", new_password);
		// The confirmation field is filled from the same box as the new password, so the two
		// always match.
		map.put("passwd_re", new_password);
		mParams.put("old_password", old_password);
		mParams.put("new_password", new_password);
		mParams.put("passwd_re", new_password);
		sendRequest(session, NiuPuRes.REQ_METHOD_GET_SECURITY, null, mParams, new NiupuHttpHandler(this),
				false, RequestUtils.getRequestSign(map), true);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		switch (id) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_reset:
			changePassword();
			break;
		default:
			break;
		}

	}

	@Override
	public void onReqResponse(Object resp, int method) {
		super.onReqResponse(resp, method);
		// Only replies that isFail accepts are cast to BaseEntity; the screen stays open on a
		// failed change so the user can retry.
		if (!isFail(resp)) {
			if (NiuPuRes.REQ_METHOD_GET_SECURITY == method) {
				BaseEntity responeEntity = (BaseEntity) resp;
				if (responeEntity.success) {
					showToast("修改成功");
					ResetPasswordActivity.this.finish();
				} else {
					showToast(responeEntity.msg);
				}
			}
		}
	}

	// 页面统计
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	// 页面统计
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
