/*
 * Signs a user in and stores their account details. The user name and password typed into the form
 * are checked for blanks, then sent as a login request without a session. The reply comes back
 * through NiupuHttpHandler into onReqResponse, tagged with NiuPuRes.REQ_METHOD_GET_LOGIN. On
 * success, the session and account fields are written to MySharedPreferencesMgr and the screen
 * closes. The other buttons open the registration or forgot-password screens with the
 * push_left_in/push_left_out transition.
 */
package com.ralvatia.niupu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.ralvatia.niupu.R;
import com.ralvatia.niupu.base.NiupuBaseActivity;
import com.ralvatia.niupu.common.MySharedPreferencesMgr;
import com.ralvatia.niupu.common.NiuPuLog;
import com.ralvatia.niupu.common.NiuPuRes;
import com.ralvatia.niupu.common.RequestUtils;
import com.ralvatia.niupu.entity.LoginEntity;
import com.ralvatia.niupu.handler.NiupuHttpHandler;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends NiupuBaseActivity {
	
	
	
	Tencent mTencent;
	public static final String APP_ID = "aaaaaaaa";
	private EditText edit_mail;
	private EditText edit_passwords;
	/**
	 * These hold the last values read from the two inputs. onReqResponse saves this uname, the
	 * typed text rather than a value from the server, under the "uname" key.
	 */
	private String uname;
	private String password;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_login);
		initView();
		setListener();
		
	}
	
	private void initQQ(){
		

		// 其中APP_ID是分配给第三方应用的appid，类型为String。
		mTencent = Tencent.createInstance(APP_ID,
				this.getApplicationContext());
	}

	private void initView() {
		edit_mail = (EditText) findViewById(R.id.edit_mail);
		edit_passwords = (EditText) findViewById(R.id.edit_passwords);
		// Pre-fills the account field with the name saved under "uname" by the last successful
		// login, or leaves it empty if there is none.
		edit_mail.setText(MySharedPreferencesMgr.getString("uname", ""));
	}

	private void setListener() {
		setOnClickListener(R.id.btn_back);
		setOnClickListener(R.id.btn_login);
		setOnClickListener(R.id.btn_fast_login);
		setOnClickListener(R.id.btn_forget);
	}
	/**
	 * Reads both inputs again and sends the login request with an empty session. map holds the
	 * same two pairs as mParams, so getRequestSign is computed over the same pairs that are put in
	 * mParams.
	 */
	public void getLoginInfo() {

		uname = edit_mail.getText().toString();
		password = edit_passwords.getText().toString();
		// 发送请求前应该清空请求参数
		mParams.clear();
		Map<String,String> map = new HashMap<String, String>();
		
		map.put("uname", uname);
		map.put("password", password);
		
		mParams.put("uname", uname);
		mParams.put("password", password);

		// 响应通过 NiupuHttpHandler 回调到本类
		sendRequest("", NiuPuRes.REQ_METHOD_GET_LOGIN, null, mParams,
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
			finish();
			break;

		case R.id.btn_login:
			uname = edit_mail.getText().toString();
			password = edit_passwords.getText().toString();
			// The blank check trims the text, but the untrimmed text is what gets sent. For
			// example, " bob " passes and is sent with its spaces, while "   " stops here with a
			// toast.
			if (uname == null || uname.trim().length() == 0) {
				showToast("请输入用户名");
				break;
			}
			if (password == null || password.trim().length() == 0) {
				showToast("请输入密码");
				break;
			}

			getLoginInfo();
			break;
		// Both navigation cases share one Intent variable, declared in this case and reassigned in
		// the next.
		case R.id.btn_fast_login:
			Intent mIntent = new Intent(LoginActivity.this, RegistrationActivity.class);
			startActivity(mIntent);
			LoginActivity.this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.btn_forget:
			mIntent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
			startActivity(mIntent);
			LoginActivity.this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		}
	}

	@Override
	public void onReqResponse(Object obj, int methodId) {
		super.onReqResponse(obj, methodId);

		if (isFail(obj)) {

		} else {
			switch (methodId) {
			case NiuPuRes.REQ_METHOD_GET_LOGIN:
				LoginEntity resp = (LoginEntity) obj;
				if(resp.success){
					showToast("登录成功");
					
					// Stores the session, the typed name, uid (taken from result.uname), member_id
					// as text and a display name before finishing, so later screens reading these
					// keys see the signed-in user.
					MySharedPreferencesMgr.setString("session", resp.result.session);
					MySharedPreferencesMgr.setString("uname", uname);
					MySharedPreferencesMgr.setString("uid", resp.result.uname);
					MySharedPreferencesMgr.setString("member_id", resp.result.member_id+"");
					// show_name uses the mobile number when it is non-blank; otherwise the email
					// is stored.
					if(resp.result.mobile != null && resp.result.mobile.trim().length()>0){
						MySharedPreferencesMgr.setString("show_name", resp.result.mobile);
					}else{
						MySharedPreferencesMgr.setString("show_name", resp.result.email);
					}
					LoginActivity.this.finish();
				}else{
					showToast(resp.msg);
				}
				break;
			default:
				break;
			}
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

	@Override
	public void onErrResponse(Throwable error, String content, int type) {
		super.onErrResponse(error, content, type);
		// Logs the error content; this class shows nothing further to the user.
		NiuPuLog.e("错误", content);

	}

}
