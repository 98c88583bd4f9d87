/*
 * Worker task submitted by AsyncHttpClient: it executes one request with its own HttpContext and
 * hands the response or the IOException to the response handler, unless a cancel has interrupted
 * the worker thread.
 */
package com.ralvatia.niupu.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * 执行一个请求并把结果交给 handler；被取消(线程被中断)的请求不再回调
 */
class AsyncHttpRequest implements Runnable {

	private final DefaultHttpClient client;
	private final HttpContext context;
	private final HttpUriRequest request;
	private final AsyncHttpResponseHandler responseHandler;
	private final int reqType;

	AsyncHttpRequest(DefaultHttpClient client, HttpContext context, HttpUriRequest request,
			AsyncHttpResponseHandler responseHandler) {
		// The four-argument form uses request type 0.
		this(client, context, request, responseHandler, 0);
	}

	AsyncHttpRequest(DefaultHttpClient client, HttpContext context, HttpUriRequest request,
			AsyncHttpResponseHandler responseHandler, int reqType) {
		this.client = client;
		this.context = context;
		this.request = request;
		this.responseHandler = responseHandler;
		this.reqType = reqType;
	}

	@Override
	public void run() {
		try {
			HttpResponse response = client.execute(request, context);
			// The interrupt check comes after execute returns, so a cancel during the call still
			// blocks the callback even when a response arrived.
			if (!Thread.currentThread().isInterrupted()) {
				responseHandler.sendResponseMessage(response, reqType);
			}
		} catch (IOException e) {
			if (!Thread.currentThread().isInterrupted()) {
				responseHandler.sendFailureMessage(e, null, reqType);
			}
		}
	}
}
