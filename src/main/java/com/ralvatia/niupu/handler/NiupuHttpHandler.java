/*
 * Bridges HTTP callbacks to a NiupuBaseActivity: successful bodies are parsed by request type and
 * routed to the activity, and the activity's i_curReqTimes counter tracks requests still
 * outstanding.
 */
package com.ralvatia.niupu.handler;

import com.ralvatia.niupu.base.NiupuBaseActivity;
import com.ralvatia.niupu.common.JsonPaserFactory;
import com.ralvatia.niupu.http.AsyncHttpResponseHandler;

import org.apache.http.HttpEntity;

/**
 * 把请求结果解析后交给界面的 onReqResponse / onErrResponse，并维护界面上未返回的请求数
 */
public class NiupuHttpHandler extends AsyncHttpResponseHandler {

	private NiupuBaseActivity act;

	public NiupuHttpHandler(NiupuBaseActivity act) {
		this.act = act;
	}

	@Override
	public void onStart() {
		// onStart runs when the request is sent and onFinish after its result is delivered on the
		// main thread, so the counter rises and falls once per delivered request.
		act.i_curReqTimes++;
	}

	@Override
	public void onFinish() {
		act.i_curReqTimes--;
	}

	@Override
	public void onSuccess(HttpEntity content, int reqType) {
		Object obj = JsonPaserFactory.paserObj(content, reqType);
		if (obj == null) {
			// 没有内容或读取失败
			act.onErrResponse(null, null, reqType);
		} else {
			act.onReqResponse(obj, reqType);
		}
	}

	@Override
	public void onFailure(Throwable error, String content, int reqType) {
		act.onErrResponse(error, content, reqType);
	}
}
