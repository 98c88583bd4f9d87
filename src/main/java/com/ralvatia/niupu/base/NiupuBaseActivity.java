/*
 * Base screen class that sends network calls through the application's shared AsyncHttpClient and
 * reacts to their outcomes. onCreate must run first: it fetches the application, device id, app
 * version and a reusable RequestParams that initParameter clears for each new request. The
 * sendRequest overloads check connectivity, build a URL from NiuPuRes.getUrl plus query parts, and
 * use POST when the type number is above NiuPuRes.REQ_METHOD_POST and GET otherwise; onStop, the
 * back key and cancelConnection cancel requests tied to this context. One overload can show a
 * loading dialog that the response callbacks hide after a short delay, and a long rightward swipe
 * finishes the screen unless isFirst is set.
 */
package com.ralvatia.niupu.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralvatia.niupu.R;
import com.ralvatia.niupu.application.NiuPuApp;
import com.ralvatia.niupu.common.DeviceInfo;
import com.ralvatia.niupu.common.MySharedPreferencesMgr;
import com.ralvatia.niupu.common.NiuPuLog;
import com.ralvatia.niupu.common.NiuPuRes;
import com.ralvatia.niupu.http.AsyncHttpResponseHandler;
import com.ralvatia.niupu.http.RequestParams;
import com.ralvatia.niupu.view.LoadingDialog;

import java.net.ConnectException;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;

public class NiupuBaseActivity extends BaseActivity {

	// 统计事件参数键值对
	protected HashMap<String, String> UMENG_MAP = new HashMap<String, String>();

	/**
	 * Set to this in onCreate, so it is null before then.
	 */
	public NiupuBaseActivity mBaseAct;

	public NiuPuApp mApp;

	public String mDeviceId;

	public String appVersion;

	/**
	 * http请求的类型
	 */
	public int REQ_METHOD_POST = 10000;

	/**
	 * 为 true 时不响应右滑返回
	 */
	public boolean isFirst = false;

	private boolean bBackGround;

	/**
	 * 访问网络的request
	 **/
	protected RequestParams mParams;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast holds only while the manifest names NiuPuApp as the application class; every
		// request method below reads mApp.mHttpClient.
		mApp = (NiuPuApp) getApplication();
		if (mParams == null) {
			mParams = new RequestParams();
		}
		mDeviceId = DeviceInfo.getDeviceInfo(this);
		appVersion = DeviceInfo.getAppVersion(this);
		mBaseAct = this;
	}

	public boolean sendRequest(int type, RequestParams params,
			final AsyncHttpResponseHandler handle) {
		// Delegates with isshow false, which the next overload passes on with a null idName.
		return sendRequest(type, params, handle, false);
	}

	public boolean sendRequest(int type, RequestParams params,
			final AsyncHttpResponseHandler handle, boolean isshow) {
		return sendRequest(type, null, params, handle, isshow);
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param et
	 */
	public void hideSoft(EditText et) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	public void showSoft(EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) editText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(editText, 0);

	}

	/**
	 * Returns false, with nothing sent and i_curState unchanged, when the network is off. A POST
	 * gets "?client=" plus the device id appended, while a GET uses the bare URL and carries only
	 * params.
	 */
	public boolean sendRequest(int type, String idName, RequestParams params,
			final AsyncHttpResponseHandler handle, boolean isLogin) {
		boolean canLinkNet = false;
		if (DeviceInfo.isNetWorkEnable(this)) {
			canLinkNet = true;
			// 3: 正在连接网络
			i_curState = 3;
			if (type > NiuPuRes.REQ_METHOD_POST) {
				mApp.mHttpClient.post(this, NiuPuRes.getUrl(type, idName)
						+ "?client=" + mDeviceId, params, handle, type);
			} else {
				mApp.mHttpClient.get(this, NiuPuRes.getUrl(type, idName),
						params, handle, type);
			}
		}

		return canLinkNet;
	}

	/**
	 * 带 access_token 和 openid 的网络请求
	 * 
	 * @param type
	 * @param params
	 * @param handle
	 * @param isLogin
	 * @return
	 */
	public boolean sendRequest(int type, String idName, RequestParams params,
			final AsyncHttpResponseHandler handle, boolean isLogin, String accessToken,
			String openid) {
		// Needs both isNetAvailable and isNetWorkEnable to pass. Both POST and GET put
		// access_token and openid into the query; i_curState is left as it was, so the back key
		// cancels only if an earlier call set it to 3.
		boolean canLinkNet = false;
		if (!DeviceInfo.isNetAvailable(this)) {
			return canLinkNet;
		}
		if (DeviceInfo.isNetWorkEnable(this)) {
			canLinkNet = true;
			if (type > NiuPuRes.REQ_METHOD_POST) {
				mApp.mHttpClient.post(this, NiuPuRes.getUrl(type, idName)
						+ "?access_token=" + accessToken + "&openid=" + openid, params,
						handle, type);
			} else {
				mApp.mHttpClient.get(this, NiuPuRes.getUrl(type, idName)
						+ "?access_token=" + accessToken + "&openid=" + openid, params,
						handle, type);

			}
		}

		return canLinkNet;
	}

	public boolean sendRequest(int type, String idName, RequestParams params,
			final AsyncHttpResponseHandler handle, boolean isLogin, String appid,
			String secret, String code, String grantType) {
		// Same checks and method choice as the token overload; appid, secret, code and grantType
		// are joined into the query as given, so a value containing '&' or '=' changes the query.
		boolean canLinkNet = false;
		if (!DeviceInfo.isNetAvailable(this)) {
			return canLinkNet;
		}
		if (DeviceInfo.isNetWorkEnable(this)) {
			canLinkNet = true;
			if (type > NiuPuRes.REQ_METHOD_POST) {
				mApp.mHttpClient.post(this, NiuPuRes.getUrl(type, idName)
						+ "?appid=" + appid + "&secret=" + secret + "&code="
						+ code + "&grant_type=" + grantType, params, handle, type);
			} else {
				mApp.mHttpClient.get(this, NiuPuRes.getUrl(type, idName)
						+ "?appid=" + appid + "&secret=" + secret + "&code="
						+ code + "&grant_type=" + grantType, params, handle, type);

			}
		}

		return canLinkNet;
	}

	// 带 session 和签名的网络请求,可显示加载框

	private LoadingDialog mLoadingDialog;

	public boolean sendRequest(String session, int type, String idName,
			RequestParams params, final AsyncHttpResponseHandler handle, boolean isLogin,
			String sign, boolean isDiaShow) {
		boolean canLinkNet = false;
		if (!DeviceInfo.isNetAvailable(this)) {
			return canLinkNet;
		}
		if (DeviceInfo.isNetWorkEnable(this)) {
			canLinkNet = true;
			if (isDiaShow) {
				// The dialog is built once per screen and reused, and it is shown before the
				// request is queued.
				if (mLoadingDialog == null) {
					mLoadingDialog = new LoadingDialog(this, R.style.dialog);
					mLoadingDialog.setCanceledOnTouchOutside(false);
					mLoadingDialog.getWindow().setGravity(Gravity.CENTER);
				}
				mLoadingDialog.show();
			}
			i_curState = 3;
			String url = NiuPuRes.getUrl(type, idName);
			// Appended with a leading '&', so it extends a query that the getUrl result already
			// has. For example "…?m=a" becomes "…?m=a&api_version=1.0&sign=S&session=T&".
			url = url + "&api_version=" + "1.0" + "&sign="
					+ sign + "&session=" + session + "&";
			// Logs the unsigned base URL with params, not the URL actually sent.
			NiuPuLog.e("send", NiuPuRes.getUrl(type, idName) + params.toString());
			if (type > NiuPuRes.REQ_METHOD_POST) {
				mApp.mHttpClient.post(this, url, params, handle, type);
			} else {
				mApp.mHttpClient.get(this, url, params, handle, type);
			}
		}

		return canLinkNet;
	}

	/**
	 * 发送带签名和 token 的网络请求
	 * 
	 * @param type
	 * @param idName
	 * @param params
	 * @param handle
	 * @param isLogin
	 * @param sign
	 *            签名
	 * @param content
	 *            POST 内容类型
	 * @return
	 */
	public boolean sendRequest(String time, int type, String idName,
			RequestParams params, final AsyncHttpResponseHandler handle, boolean isLogin,
			String sign, String content) {
		boolean canLinkNet = false;
		if (!DeviceInfo.isNetAvailable(this)) {
			return canLinkNet;
		}
		// A missing stored token yields "&token=" with an empty value, and the request still goes
		// out.
		String token = "&token=" + MySharedPreferencesMgr.getString("token", "");
		if (DeviceInfo.isNetWorkEnable(this)) {
			canLinkNet = true;
			i_curState = 3;
			if (type > NiuPuRes.REQ_METHOD_POST) {
				// The logged time is the first ten digits of the millisecond clock (whole seconds
				// while it has 13 digits), not the time argument used in the real URL.
				Log.e("HUPU "
						, NiuPuRes.getUrl(type, idName) + "?client="
								+ mDeviceId + "&time="
								+ String.valueOf(System.currentTimeMillis()).substring(0,10)
								+ "&sign=" + sign);
				// POST sends the params entity with the caller's content type, while GET sends
				// params the usual way.
				mApp.mHttpClient.post(this,
						NiuPuRes.getUrl(type, idName) + "?client=" + mDeviceId
								+ "&time=" + time + "&sign=" + sign
								+ token,
						params.getEntity(), content, handle, type);
			} else {
				mApp.mHttpClient.get(
						this,
						NiuPuRes.getUrl(type, idName) + "?client=" + mDeviceId
								+ "&time=" + time + "&sign=" + sign
								+ token,
						params, handle, type);
			}
		}

		return canLinkNet;
	}

	/**
	 * 自定义url 网络连接
	 * 
	 * @param type
	 * @param url
	 * @param params
	 * @param handle
	 * @return
	 */
	public boolean sendConstomRequest(int type, String url,
			RequestParams params, final AsyncHttpResponseHandler handle, boolean isLogin) {
		boolean canLinkNet = false;
		if (DeviceInfo.isNetWorkEnable(this)) {

			canLinkNet = true;
			i_curState = 3;
			// Always a GET to the caller's URL; type only tags the request for the response
			// callbacks.
			mApp.mHttpClient.get(this, url, params, handle, type);
		} else {
			// With no network, CATEGORY_ID is reset to the same value NiuPuApp starts with.
			NiuPuApp.CATEGORY_ID = "10000009";
		}

		return canLinkNet;
	}


	/**
	 * 取消网络链接
	 */
	public void cancelConnection() {
		// Resets the counter that onStop checks, then cancels the requests registered under this
		// activity.
		i_curReqTimes = 0;
		mApp.mHttpClient.cancelRequests(this, true);
	}

	@Override
	protected void onStop() {
		// Cancels only while i_curReqTimes is above zero; state 5 is then set whether or not
		// anything was cancelled.
		if (i_curReqTimes > 0) {
			cancelConnection();
		}
		// 5: 已停止
		i_curState = 5;
		// Compares with the whole process's importance, so moving from one screen to another in
		// this app does not report background.
		if (!mApp.isAppOnForeground()) {
			bBackGround = true;
			onBackground();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// the hidden dialog's window goes with the screen
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mApp.isAppOnForeground()) {
			bBackGround = false;
			onForeground();
		}
	}

	/**
	 * 按下返回键时取消网络连接并关闭界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Cancels only when the last request call set state 3. The screen finishes either way,
			// and every key returns false without reaching the superclass.
			if (i_curState == 3) {
				cancelConnection();
			}
			finish();
		}
		return false;
	}

	@Override
	public void quit() {
		mApp.quit();
	}

	@Override
	public void onReqResponse(Object content, int type) {
		// The 200 ms delay runs on the calling thread's looper; this does not call super, so
		// subclasses that override it must call it to keep the dialog hidden.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				dismissLoadingDialog();
			}
		}, 200);		
	}
	
	@Override
	public void onErrResponse(Throwable error, String errViewString,
			int methodId) {
		// The base handling runs first, then the dialog is hidden after 500 ms, longer than on
		// success.
		super.onErrResponse(error, errViewString, methodId);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				dismissLoadingDialog();
			}
		}, 500);
		// The map holds only this error's entry: http=timeout for a connect timeout, http=failed
		// for a refused connection, failed=failed for a null error, and nothing for any other
		// throwable.
		UMENG_MAP.clear();
		if (error != null) {
			error.printStackTrace();
			Log.e(getClass().getSimpleName(), error.toString());
			if (error instanceof ConnectTimeoutException) {
				UMENG_MAP.put("http", "timeout");
			} else if (error instanceof ConnectException) {
				UMENG_MAP.put("http", "failed");
			}
		} else {
			UMENG_MAP.put("failed", "failed");
		}
	}

	/**
	 * Hands back the one shared RequestParams, emptied, so earlier entries never leak into a new
	 * request; it is null only before onCreate.
	 */
	public RequestParams initParameter() {
		if (mParams != null) {
			mParams.clear();
		}

		return mParams;
	}

	public boolean isFail(Object content) {
		// Any String content counts as a failure; other types, and null, do not.
		if (content instanceof String) {
			return true;
		}
		return false;
	}

	/**
	 * 转到后台
	 */
	public void onBackground() {
		mApp.onBackground();
	}

	/**
	 * 转到前台
	 */
	public void onForeground() {
		mApp.onForeground();
	}

	/**
	 * 设置友盟的事件参数
	 * 
	 * @param context
	 * @param categray
	 * @param key
	 * @param value
	 */
	public void sendUmeng(Context context, String categray,
			String key, String value) {
		// A new map replaces UMENG_MAP, so earlier entries, including any written by
		// onErrResponse, are dropped.
		UMENG_MAP = new HashMap<String, String>();
		UMENG_MAP.put(key, value);
	}

	public void sendUmeng(Context context, String categray, String value) {
	}

	public boolean isRunning(AsyncTask<?, ?, ?> task) {
		// PENDING and FINISHED tasks and a null task all give false.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			return true;
		}

		return false;
	}

	public void replaceContent(Fragment frg, int containterId) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(containterId, frg);
		// The back stack entry lets the back key undo the swap; commitAllowingStateLoss lets this
		// run after state is saved, but the change can then be lost on restore.
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * Only hides the dialog so it can be shown again; onDestroy is where it is dismissed.
	 */
	public void dismissLoadingDialog() {
		if (mLoadingDialog != null) {
			 mLoadingDialog.hide();
		}
	}

	/**
	 * Swipe tracking for dispatchTouchEvent; all four values are reset on each ACTION_DOWN.
	 */
	private float yLast;
	private float xLast;

	private float xDistance;
	private float yDistance;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();
			// Distances add up absolute steps since the touch went down. From (100,200) to
			// (250,210) to (420,215), x reaches 320 and y reaches 15, so the second move, being
			// rightward with 320 > 15 and 320 > 300, finishes the screen.
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			if (curX > xLast && xDistance > yDistance && xDistance > 300) {
				if (!isFirst) {
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}
			}
			xLast = curX;
			yLast = curY;
			break;
		}
		// The event is always passed on, so child views still get the touches that triggered the
		// finish.
		return super.dispatchTouchEvent(ev);
	}
	
	private static String mToken;
	
	public void myStartActivity(Activity context, Class<?> target) {
		Intent intent = new Intent(context, target);
		// Launched through this activity, while the slide-in transition is applied to the context
		// argument.
		startActivity(intent);

		context.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}


}
