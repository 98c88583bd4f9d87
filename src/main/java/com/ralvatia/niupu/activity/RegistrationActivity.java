/*
 * Lets a user register an account with a mobile number or email address plus a password, and
 * request an SMS verification code for mobile sign-ups. Button clicks reach treatClickEvent, which
 * first reads the three input boxes into fields through getEditText and then calls getShortMessage
 * or getRegistration. Each of these builds the request parameters and sends a signed request.
 * Replies arrive in onReqResponse, which is keyed by request method. A shared Timer drives a
 * 120-second resend countdown on the code button. It is started when a code is requested, stopped
 * when sending fails, and cancelled on destroy.
 */
package com.ralvatia.niupu.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.ralvatia.niupu.R;
import com.ralvatia.niupu.base.BaseEntity;
import com.ralvatia.niupu.base.NiupuBaseActivity;
import com.ralvatia.niupu.common.NiuPuCommonMethod;
import com.ralvatia.niupu.common.NiuPuRes;
import com.ralvatia.niupu.common.RequestUtils;
import com.ralvatia.niupu.handler.NiupuHttpHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RegistrationActivity extends NiupuBaseActivity {

	// 输入框
	private EditText edit_mobile, edit_passwords, edit_short_message;

	// 手机号码，密码，短信验证码
	private String mobile, passwords, short_message;

	// 按钮
	private Button btn_get_identifying_code;

	// 获取验证码倒计时变量
	private int recLen = 120;

	// 获取验证码倒计时时间类
	private Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView; Android rejects window
		// features requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_registration);
		initView();
		setListener();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		edit_mobile = (EditText) findViewById(R.id.edit_mobile);
		edit_passwords = (EditText) findViewById(R.id.edit_passwords);
		edit_short_message = (EditText) findViewById(R.id.edit_short_message);
		btn_get_identifying_code = (Button) findViewById(R.id.btn_get_identifying_code);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		setOnClickListener(R.id.btn_back);
		setOnClickListener(R.id.btn_get_identifying_code);
		setOnClickListener(R.id.btn_registration);
	}

	/**
	 * 获取短信验证码 mobile——“手机号码”
	 */
	public void getShortMessage() {
		// mobile is only set by getEditText, so the click handler must call that first; a blank or
		// malformed number only shows a toast and sends nothing.
		if (mobile != null && mobile.trim().length() > 0
				&& NiuPuCommonMethod.isMobile(mobile)) {
			// The countdown starts and the button is disabled before the reply arrives, which
			// blocks repeated taps; onReqResponse undoes this if sending fails.
			startCountdown();
			mParams.clear();
			// map holds the same pairs as mParams and is used only to compute the request
			// signature, so the two must be kept identical.
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", mobile);
			mParams.put("mobile", mobile);
			sendRequest("", NiuPuRes.REQ_METHOD_GET_CELLPHONE_CODE, null, mParams, new NiupuHttpHandler(
					this), false, RequestUtils.getRequestSign(map), true);
		} else {
			showToast("请输入手机号");
		}

	}

	/**
	 * 请求注册账号 uname——用户名 password——密码
	 */
	public void getRegistration() {
		// A valid mobile number needs a non-empty SMS code before signing up; an email address is
		// sent with whatever code was typed, even an empty one; anything else only shows a toast.
		if (NiuPuCommonMethod.isMobile(mobile)) {
			if (short_message != null && short_message.length() > 0) {
				mParams.clear();
				Map<String, String> map = new HashMap<String, String>();
				map.put("uname", mobile);
				map.put("password", passwords);
				map.put("mobile", mobile);
				map.put("cellphonevcode", short_message);
				mParams.put("uname", mobile);
				mParams.put("password", passwords);
				mParams.put("mobile", mobile);
				mParams.put("cellphonevcode", short_message);
				sendRequest("", NiuPuRes.REQ_METHOD_GET_SIGNUP, null, mParams, new NiupuHttpHandler(
						this), false, RequestUtils.getRequestSign(map), true);
			} else {
				showToast("请输入短信验证码");
			}

		} else if (NiuPuCommonMethod.isEmail(mobile)) {
			mParams.clear();
			Map<String, String> map = new HashMap<String, String>();
			map.put("uname", mobile);
			map.put("password", passwords);
			map.put("email", mobile);
			map.put("cellphonevcode", short_message);
			mParams.put("uname", mobile);
			mParams.put("password", passwords);
			mParams.put("email", mobile);
			mParams.put("cellphonevcode", short_message);
			sendRequest("", NiuPuRes.REQ_METHOD_GET_SIGNUP, null, mParams, new NiupuHttpHandler(this),
					false, RequestUtils.getRequestSign(map), true);
		} else {
			showToast("请正确输入信息");
		}
	}

	/**
	 * 获取输入的手机号/邮箱、密码、短信验证码
	 */
	public boolean getEditText() {
		// All three boxes are always read, but the result is true only when the account and the
		// password are both non-empty; the SMS code is checked later, in getRegistration.
		mobile = edit_mobile.getText().toString();
		passwords = edit_passwords.getText().toString();
		short_message = edit_short_message.getText().toString();
		if (mobile != null && mobile.length() > 0 && passwords != null
				&& passwords.length() > 0) {
			return true;
		} else {
			return false;
		}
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

		case R.id.btn_get_identifying_code:
			// The result is ignored here because getShortMessage checks the number itself and
			// needs no password.
			getEditText();
			getShortMessage();
			break;

		case R.id.btn_registration:
			if (getEditText()) {
				getRegistration();
			} else {
				showToast("请输入帐号密码");
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onReqResponse(Object resp, int method) {
		super.onReqResponse(resp, method);
		if (!isFail(resp)) {
			if (NiuPuRes.REQ_METHOD_GET_CELLPHONE_CODE == method) {
				BaseEntity responeEntity = (BaseEntity) resp;
				if (responeEntity.success) {
					showToast("发送成功，请注意查收短信");
				} else {
					showToast(responeEntity.msg);
					// timer is set at this point, since getShortMessage starts the countdown
					// before it sends this request.
					timer.cancel();
					btn_get_identifying_code.setText("获取验证码");
					btn_get_identifying_code.setClickable(true);
				}
			} else if (NiuPuRes.REQ_METHOD_GET_SIGNUP == method) {
				BaseEntity responeEntity = (BaseEntity) resp;
				if (responeEntity.success) {
					showToast("注册成功");
					RegistrationActivity.this.finish();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timer stays null if no code was ever requested; cancelling it stops ticks that would
		// otherwise touch the button after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 获取验证码倒计时
	 */
	private void startCountdown() {
		// Resetting the counter lets a second request after a failure or a finished countdown
		// start again from the full 120.
		recLen = 120;
		timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				// TimerTask runs on the timer's own thread, so changes to the button are posted to
				// the UI thread.
				RegistrationActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Trace: the first tick comes 1 s after scheduling and shows 119. At the
						// 121st tick the counter reaches -1, so the countdown stops and the label
						// is restored, about 121 s after the request.
						recLen--;
						btn_get_identifying_code.setText(recLen + "秒后可重发");
						if (recLen < 0) {
							timer.cancel();
							btn_get_identifying_code.setText("获取验证码");
							btn_get_identifying_code.setClickable(true);
						}
					}
				});
			}
		};
		timer.schedule(task, 1000, 1000);
		btn_get_identifying_code.setClickable(false);

	}
}
