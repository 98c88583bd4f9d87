/*
 * Turns a raw HttpResponse on the worker thread into a main-thread callback. sendResponseMessage
 * classifies the status, buffers the body or reads the error text, and posts a Message;
 * handleMessage then unpacks it and calls onSuccess or onFailure followed by onFinish. Subclasses
 * override the on* hooks.
 */
package com.ralvatia.niupu.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 请求结果的回调。结果在工作线程读完，再经主线程的 Handler 交给 onSuccess 或 onFailure，之后调用
 * onFinish。状态码 >= 300 视为失败。
 */
public class AsyncHttpResponseHandler {

	protected static final int SUCCESS_MESSAGE = 0;
	protected static final int FAILURE_MESSAGE = 1;

	private Handler handler;

	public AsyncHttpResponseHandler() {
		// Binding to the main Looper lets the handler be built on any thread while callbacks still
		// run on the main thread.
		handler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				AsyncHttpResponseHandler.this.handleMessage(msg);
			}
		};
	}

	/**
	 * 请求发出时调用(在发出请求的线程)
	 */
	public void onStart() {
	}

	/**
	 * onSuccess 或 onFailure 之后调用
	 */
	public void onFinish() {
	}

	public void onSuccess(HttpEntity content, int reqType) {
	}

	public void onFailure(Throwable error, String content, int reqType) {
	}

	void sendResponseMessage(HttpResponse response, int reqType) {
		StatusLine status = response.getStatusLine();
		try {
			if (status.getStatusCode() >= 300) {
				String content = null;
				if (response.getEntity() != null) {
					// Error bodies are read as UTF-8 text here so onFailure receives them as a
					// string alongside the status code and reason phrase.
					content = EntityUtils.toString(response.getEntity(), "UTF-8");
				}
				sendFailureMessage(new HttpResponseException(status.getStatusCode(),
						status.getReasonPhrase()), content, reqType);
			} else {
				// 在工作线程把内容读入内存，主线程不再访问网络
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					entity = new BufferedHttpEntity(entity);
				}
				// arg1 carries reqType and obj the buffered entity, which is null when the
				// response had no body.
				sendMessage(Message.obtain(handler, SUCCESS_MESSAGE, reqType, 0, entity));
			}
		} catch (IOException e) {
			sendFailureMessage(e, null, reqType);
		}
	}

	void sendFailureMessage(Throwable error, String content, int reqType) {
		// The error and content travel as a two-element array that handleMessage unpacks by
		// position.
		sendMessage(Message.obtain(handler, FAILURE_MESSAGE, reqType, 0,
				new Object[] { error, content }));
	}

	protected void sendMessage(Message msg) {
		handler.sendMessage(msg);
	}

	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case SUCCESS_MESSAGE:
			onSuccess((HttpEntity) msg.obj, msg.arg1);
			break;
		case FAILURE_MESSAGE:
			Object[] failure = (Object[]) msg.obj;
			onFailure((Throwable) failure[0], (String) failure[1], msg.arg1);
			break;
		}
		onFinish();
	}
}
