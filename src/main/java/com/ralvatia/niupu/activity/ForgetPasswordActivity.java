/*
 * Password recovery screen. The reset button sends the typed mobile number to the member-recover
 * endpoint, along with the saved session and a signature over the same mobile parameter. A
 * successful reply shows a success toast and closes the screen. A failed reply shows the server
 * message and leaves the screen open so the user can try again. The back button just closes the
 * screen.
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

public class ForgetPasswordActivity extends NiupuBaseActivity
{
	private EditText edit_input_mobile;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_forget_password);
		initView();
		setListener();
	}

	private void initView()
	{
		edit_input_mobile=(EditText) findViewById(R.id.edit_input_mobile);
	}

	private void setListener()
	{
		setOnClickListener(R.id.btn_back);
		setOnClickListener(R.id.btn_reset);
	}
	
	/**
	 * The mobile number is sent exactly as typed, with no trimming or checks here. mParams is
	 * cleared first so values from an earlier request are not sent with it.
	 */
	public void forgetPassword(){
		String input_mobile=edit_input_mobile.getText().toString();
		mParams.clear();
		Map<String, String> map = new HashMap<String, String>();
		String session=MySharedPreferencesMgr.getString("session", "");
		map.put("mobile", input_mobile);
		mParams.put("mobile", input_mobile);
		sendRequest(session, NiuPuRes.REQ_METHOD_MEMBER_RECOVER, null, mParams,
				new NiupuHttpHandler(this), false, RequestUtils.getRequestSign(map),true);
	}









	@Override
	protected void onStart()
	{
		super.onStart();

	}

	@Override
	public void treatClickEvent(int id)
	{
		super.treatClickEvent(id);
		switch (id)
		{
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_reset:
			forgetPassword();
			break;
		default:
			break;
		}
	}

	@Override
	public void onReqResponse(Object obj, int methodId)
	{
		super.onReqResponse(obj, methodId);
		if (!isFail(obj))
		{
			
			// Only the recover reply is handled here. Replies rejected by isFail are ignored.
			if (NiuPuRes.REQ_METHOD_MEMBER_RECOVER == methodId) {
				BaseEntity resp = (BaseEntity) obj;
				if (resp.success) {
					showToast("修改成功");
					finish();
				} else {
					showToast(resp.msg);
				}
			} 
			
		}
	}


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
