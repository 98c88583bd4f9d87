/*
 * Shows the app version and routes taps on the settings rows. The password and address rows and
 * two text rows open other activities, and back finishes the screen. Logout sends a request with
 * the stored session and no parameters; on a successful reply it clears the stored session and
 * closes the screen.
 */
package com.ralvatia.niupu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ralvatia.niupu.R;
import com.ralvatia.niupu.base.BaseEntity;
import com.ralvatia.niupu.base.NiupuBaseActivity;
import com.ralvatia.niupu.common.DeviceInfo;
import com.ralvatia.niupu.common.MySharedPreferencesMgr;
import com.ralvatia.niupu.common.NiuPuRes;
import com.ralvatia.niupu.common.RequestUtils;
import com.ralvatia.niupu.handler.NiupuHttpHandler;

import java.util.HashMap;
import java.util.Map;

public class SettingActivty extends NiupuBaseActivity {
	private TextView tv_version_code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_setting);
		initView();
		setListener();
	}

	private void initView() {
		tv_version_code = (TextView) findViewById(R.id.tv_version_code);
		tv_version_code.setText("当前版本号: " + DeviceInfo.getAppVersion(this));
	}

	private void setListener() {
		setOnClickListener(R.id.btn_back);
		setOnClickListener(R.id.btn_exit_login);
		setOnClickListener(R.id.rlyt_change_password);
		setOnClickListener(R.id.rlyt_myaddress);
		setOnClickListener(R.id.rlyt_privacy);
		setOnClickListener(R.id.rlyt_service);
	}

	public void getExitLoginInfo() {
		mParams.clear();
		Map<String, String> map = new HashMap<String, String>();
		String session = MySharedPreferencesMgr.getString("session", "");

		// Logout sends only the session: mParams is cleared and the sign is built from an empty
		// map.
		sendRequest(session, NiuPuRes.REQ_METHOD_GET_LOGOUT, null, mParams,
				new NiupuHttpHandler(this), false,
				RequestUtils.getRequestSign(map), true);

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
		case R.id.rlyt_change_password:
			Intent mIntent = new Intent(SettingActivty.this,
					ResetPasswordActivity.class);
			startActivity(mIntent);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.rlyt_myaddress:
			Intent addressIntent = new Intent(SettingActivty.this,
					ReceiptAddressActivity.class);
			startActivity(addressIntent);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.rlyt_privacy:
			Intent privacyIntent = new Intent(SettingActivty.this,
					TextActivity.class);
			// TextActivity is told which text to show by the int extra "text": 0 for the privacy
			// row, 1 for the service row.
			privacyIntent.putExtra("text", 0);
			startActivity(privacyIntent);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.rlyt_service:
			Intent serviceIntent = new Intent(SettingActivty.this,
					TextActivity.class);
			serviceIntent.putExtra("text", 1);
			startActivity(serviceIntent);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.btn_exit_login:
			getExitLoginInfo();
			break;
		default:
			break;
		}
	}

	@Override
	public void onReqResponse(Object obj, int methodId) {
		super.onReqResponse(obj, methodId);
		if (isFail(obj))
			return;
		if (NiuPuRes.REQ_METHOD_GET_LOGOUT == methodId) {
			BaseEntity resp = (BaseEntity) obj;
			// On success the session is cleared, a toast is shown and the screen closes. On
			// failure the server's message is shown and the screen stays open.
			if (resp.success) {
				// Storing "" gives later reads the same value they get when no session was ever
				// saved, since they use "" as the default.
				MySharedPreferencesMgr
						.setString("session", "");
				showToast("退出成功");
				finish();
			} else {
				showToast(resp.msg);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// StatService.onResume here and StatService.onPause below are paired for Baidu Mobstat
		// page statistics, so neither should be removed alone.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
