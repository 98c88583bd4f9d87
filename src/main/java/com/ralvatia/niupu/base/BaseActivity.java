/*
 * Base for the app's screens. It routes clicks on registered view ids to treatClickEvent, shows
 * short toasts, and gives network replies default handlers: success does nothing and failure shows
 * a timeout or connection message.
 */
package com.ralvatia.niupu.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.ralvatia.niupu.R;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 所有界面的基类：点击分发、提示和网络回调的默认处理
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * 当前状态，3: 正在连接网络，5: 已停止
	 */
	public int i_curState;

	/**
	 * 尚未返回的请求数，由 NiupuHttpHandler 在发出时加一、返回时减一
	 */
	public int i_curReqTimes;

	/**
	 * One listener is shared by every registered view and passes only the view id on, so
	 * subclasses tell clicks apart by id.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			treatClickEvent(v.getId());
		}
	};

	/**
	 * 为指定 id 的控件设置点击，点击交给 treatClickEvent 处理
	 */
	public void setOnClickListener(int id) {
		// The id must exist in the current layout, so this is called after setContentView.
		findViewById(id).setOnClickListener(mClickListener);
	}

	/**
	 * 处理点击事件，子类重写
	 */
	public void treatClickEvent(int id) {
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 请求成功返回，子类重写
	 */
	public void onReqResponse(Object content, int type) {
	}

	/**
	 * 请求失败：提示超时或连接错误
	 */
	public void onErrResponse(Throwable error, String content, int type) {
		// Only connect and socket timeouts get the timeout message; every other error gets the
		// connection message.
		if (error instanceof ConnectTimeoutException
				|| error instanceof SocketTimeoutException) {
			showToast(getString(R.string.msg_time_out));
		} else {
			showToast(getString(R.string.msg_connection_err));
		}
	}

	/**
	 * 退出，关闭当前界面
	 */
	public void quit() {
		finish();
	}
}
