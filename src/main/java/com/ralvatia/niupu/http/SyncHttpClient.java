/*
 * Turns the callback-based AsyncHttpClient into a blocking client that returns each response body
 * as a String. sendRequest runs the request on the calling thread. The shared responseHandler
 * passes its messages straight to handleMessage instead of posting them, so onSuccess or onFailure
 * has filled result before the get, put, post or delete wrapper reads it. The subclass's
 * onRequestFailed converts failures into that String, and the status code of the latest response
 * is kept for getResponseCode.
 */
package com.ralvatia.niupu.http;

import android.content.Context;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public abstract class SyncHttpClient extends AsyncHttpClient
{
	
	/**
	 * This field is shared by every call and overwritten per request, so one instance serves one
	 * request at a time. If reading a body throws, the failure's string takes its place.
	 */
	protected String	result;
	
	/**
	 * Holds the status code of the latest response seen by sendResponseMessage. It starts at 0.
	 */
	private int			responseCode;
	
	public int getResponseCode()
	{
		return responseCode;
	}
	
	protected AsyncHttpResponseHandler	responseHandler	= new AsyncHttpResponseHandler()
														{
															
															@Override
															void sendResponseMessage(HttpResponse response, int reqType)
															{
																// The status is recorded before the response is
																// handed on to the parent handler.
																responseCode = response.getStatusLine().getStatusCode();
																super.sendResponseMessage(response, reqType);
															}
															
															// handle messages on the calling thread instead of posting them
															@Override
															protected void sendMessage(Message msg)
															{
																handleMessage(msg);
															}
															
															@Override
															public void onSuccess(HttpEntity content, int reqType)
															{
																try
																{
																	// Decodes the body as UTF-8. A ParseException or
																	// IOException while reading is logged, and the
																	// subclass's failure string is used instead.
																	result = EntityUtils.toString(content, "UTF-8");
																}
																catch (ParseException e1)
																{
																	e1.printStackTrace();
																	result = onRequestFailed(e1, null);
																}
																catch (IOException e1)
																{
																	e1.printStackTrace();
																	result = onRequestFailed(e1, null);
																}
															}
															
															@Override
															public void onFailure(Throwable error, String content, int reqType)
															{
																// On failure, the returned body is whatever
																// onRequestFailed builds from the error and any
																// response text.
																result = onRequestFailed(error, content);
															}
														};
	
	// runs the request synchronously on the current thread
	@Override
	protected void sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, AsyncHttpResponseHandler responseHandler,
			Context context, int reqType)
	{
		if (contentType != null)uriRequest.addHeader("Content-Type", contentType);
		// Calling run() on the current thread is what makes every wrapper below block until the
		// response has been handled.
		new AsyncHttpRequest(client, httpContext, uriRequest, responseHandler).run();
	}
	
	public void delete(String url, RequestParams queryParams, AsyncHttpResponseHandler responseHandler)
	{
		// Here DELETE carries no body, so the parameters travel in the URL's query string.
		delete(getUrlWithQueryString(url, queryParams), responseHandler);
	}
	
	/**
	 * Subclasses turn a failed or unreadable response into the String that the wrappers return.
	 * content may be null, as when reading a successful body fails.
	 */
	public abstract String onRequestFailed(Throwable error, String content);
	
	public String get(String url, RequestParams params)
	{
		get(url, params, responseHandler, 0);
		// Reading result right after the call works only because the request has already finished
		// on this thread. Request type 0 is passed.
		return result;
	}
	
	public String get(String url)
	{
		get(url, null, responseHandler, 0);
		return result;
	}
	
	public String put(String url, RequestParams params)
	{
		put(url, params, responseHandler);
		return result;
	}

	public String put(String url)
	{
		put(url, null, responseHandler);
		return result;
	}
	
	public String post(String url, RequestParams params)
	{
		post(url, params, responseHandler, 0);
		return result;
	}
	
	public String post(String url)
	{
		post(url, null, responseHandler, 0);
		return result;
	}
	
	public String delete(String url, RequestParams params)
	{
		delete(url, params, responseHandler);
		return result;
	} 

	public String delete(String url)
	{
		delete(url, null, responseHandler);
		return result;
	} 
}
