/*
 * Runs HTTP requests on a cached thread pool through one shared DefaultHttpClient backed by a
 * thread-safe connection manager. The get, post, put and delete helpers build an Apache request,
 * and sendRequest calls the handler's onStart, submits an AsyncHttpRequest and files its Future
 * under the caller's Context. cancelRequests later removes that Context's list and cancels each
 * Future still reachable. Results come back only through AsyncHttpResponseHandler, never as return
 * values.
 */
package com.ralvatia.niupu.http;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

/**
 * 异步网络请求：请求在线程池中执行，结果由 AsyncHttpResponseHandler 回到主线程。
 * 按 Context 记录请求，以便界面退出时取消。
 */
public class AsyncHttpClient {

	/**
	 * Caps both per-route and total pooled connections at 10, so an eleventh concurrent request
	 * waits for a free connection up to the timeout.
	 */
	private static final int DEFAULT_MAX_CONNECTIONS = 10;
	/**
	 * Ten seconds, used for connecting, for socket reads and for waiting on the connection pool.
	 */
	private static final int DEFAULT_SOCKET_TIMEOUT = 10 * 1000;

	private final DefaultHttpClient httpClient;
	private final HttpContext httpContext;
	private final ExecutorService threadPool;
	/**
	 * Weak keys let a discarded Context be collected with its list, and the weak Future references
	 * let finished tasks be collected too.
	 */
	private final Map<Context, List<WeakReference<Future<?>>>> requestMap;

	public AsyncHttpClient() {
		BasicHttpParams httpParams = new BasicHttpParams();
		ConnManagerParams.setTimeout(httpParams, DEFAULT_SOCKET_TIMEOUT);
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams,
				new ConnPerRouteBean(DEFAULT_MAX_CONNECTIONS));
		ConnManagerParams.setMaxTotalConnections(httpParams, DEFAULT_MAX_CONNECTIONS);
		HttpConnectionParams.setSoTimeout(httpParams, DEFAULT_SOCKET_TIMEOUT);
		HttpConnectionParams.setConnectionTimeout(httpParams, DEFAULT_SOCKET_TIMEOUT);
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

		httpContext = new SyncBasicHttpContext(new BasicHttpContext());
		httpClient = new DefaultHttpClient(cm, httpParams);
		// A cached pool adds threads as needed, so network concurrency is bounded by the
		// connection limit rather than by the pool.
		threadPool = Executors.newCachedThreadPool();
		requestMap = new WeakHashMap<Context, List<WeakReference<Future<?>>>>();
	}

	/**
	 * 取消 context 发出的全部请求，被取消的请求不再回调
	 */
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		// Removing the list before cancelling means later requests for the same Context start a
		// fresh list.
		List<WeakReference<Future<?>>> requestList = requestMap.remove(context);
		if (requestList != null) {
			for (WeakReference<Future<?>> requestRef : requestList) {
				Future<?> request = requestRef.get();
				if (request != null) {
					// With mayInterruptIfRunning true a running task's thread is interrupted, and
					// AsyncHttpRequest then suppresses its callback.
					request.cancel(mayInterruptIfRunning);
				}
			}
		}
	}

	/**
	 * Requests sent without a Context are filed under the null key, so only cancelRequests with a
	 * null Context reaches them.
	 */
	public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler, int reqType) {
		get(null, url, params, responseHandler, reqType);
	}

	public void get(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler, int reqType) {
		sendRequest(httpClient, httpContext, new HttpGet(getUrlWithQueryString(url, params)), null,
				responseHandler, context, reqType);
	}

	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler, int reqType) {
		post(null, url, params, responseHandler, reqType);
	}

	public void post(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler, int reqType) {
		// Parameters travel as a URL-encoded form body; null params send the POST with no body.
		post(context, url, paramsToEntity(params), null, responseHandler, reqType);
	}

	public void post(Context context, String url, HttpEntity entity, String contentType,
			AsyncHttpResponseHandler responseHandler, int reqType) {
		sendRequest(httpClient, httpContext, addEntityToRequestBase(new HttpPost(url), entity),
				contentType, responseHandler, context, reqType);
	}

	/**
	 * put and delete always send reqType 0 and file the request under a null Context.
	 */
	public void put(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		sendRequest(httpClient, httpContext, addEntityToRequestBase(new HttpPut(url), paramsToEntity(params)),
				null, responseHandler, null, 0);
	}

	public void delete(String url, AsyncHttpResponseHandler responseHandler) {
		sendRequest(httpClient, httpContext, new HttpDelete(url), null, responseHandler, null, 0);
	}

	// 在线程池中发出请求，并按 context 记录。每个请求有自己的 HttpContext(HttpClient 在其中记下本次的连接)，
	// 共用一个时，并发的请求会读到别的请求已释放的连接
	protected void sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
			String contentType, AsyncHttpResponseHandler responseHandler, Context context, int reqType) {
		if (contentType != null) {
			uriRequest.addHeader("Content-Type", contentType);
		}
		// onStart runs synchronously before submission, so it always precedes the worker's result
		// message.
		responseHandler.onStart();
		Future<?> request = threadPool.submit(new AsyncHttpRequest(client, new BasicHttpContext(httpContext),
				uriRequest, responseHandler, reqType));

		List<WeakReference<Future<?>>> requestList = requestMap.get(context);
		if (requestList == null) {
			requestList = new LinkedList<WeakReference<Future<?>>>();
			requestMap.put(context, requestList);
		}
		requestList.add(new WeakReference<Future<?>>(request));
	}

	protected String getUrlWithQueryString(String url, RequestParams params) {
		if (params != null) {
			// Chooses ? or & by whether the URL already has a query; e.g. /a?x=1 plus y=2 gives
			// /a?x=1&y=2.
			url += (url.indexOf('?') < 0 ? "?" : "&") + params.getParamString();
		}
		return url;
	}

	private HttpEntity paramsToEntity(RequestParams params) {
		return params == null ? null : params.getEntity();
	}

	private HttpEntityEnclosingRequestBase addEntityToRequestBase(
			HttpEntityEnclosingRequestBase requestBase, HttpEntity entity) {
		if (entity != null) {
			requestBase.setEntity(entity);
		}
		return requestBase;
	}
}
