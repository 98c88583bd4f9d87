/*
 * Screen that shows the classification layout and closes when the back button is pressed.
 * getAddress asks the server for the address list through the base activity's sendRequest, using
 * the saved session. The reply comes back in onReqResponse, which handles only the address-list
 * method id and shows the server message as a toast when the call reports failure. Visits are
 * reported to StatService on resume and pause.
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
import com.ralvatia.niupu.entity.AddressListEntity;
import com.ralvatia.niupu.handler.NiupuHttpHandler;

import java.util.HashMap;
import java.util.Map;

public class ClassificationActivity extends NiupuBaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is added, so this call
		// has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_classification);
		initView();
		setListener();
	}

	private void initView()
	{

	}

	private void setListener()
	{
		setOnClickListener(R.id.btn_back);
	}
	
	public void getAddress()
	{
		// mParams is a field and is cleared before each request, so values left from an earlier
		// request are not sent. The request carries no parameters and is signed over an empty map;
		// the session falls back to an empty string when none is saved.
		mParams.clear();
		Map<String, String> map = new HashMap<String, String>();
		String session=MySharedPreferencesMgr.getString("session", "");
		sendRequest(session, NiuPuRes.REQ_METHOD_GET_ADDRESS_LIST, null, mParams,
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
		default:
			break;
		}
	}

	@Override
	public void onReqResponse(Object obj, int methodId)
	{
		super.onReqResponse(obj, methodId);
		// Replies that isFail rejects are ignored. The cast below relies on the method id matching
		// the address-list request.
		if (!isFail(obj))
		{
			
			if (NiuPuRes.REQ_METHOD_GET_ADDRESS_LIST == methodId) {
				AddressListEntity resp = (AddressListEntity) obj;
				if (resp.success) {
					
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
