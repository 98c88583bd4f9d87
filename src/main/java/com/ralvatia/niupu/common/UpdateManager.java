/*
 * Offers an app update and downloads it. After setData supplies the url, name and version entries,
 * checkUpdate compares the version with the installed versionCode and shows a prompt; accepting it
 * opens a progress dialog and starts DownloadApkThread, which streams the file into the app's
 * files directory. The worker thread reports through mHandler, which moves the progress bar and,
 * on completion, dismisses the dialog and launches the installer. The cancel flag set by the
 * dialog's cancel button is polled by the download loop.
 */
package com.ralvatia.niupu.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.ralvatia.niupu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 版本更新：服务器版本比当前版本新时提示更新，下载安装包后打开安装
 * 数据: url 下载地址，name 安装包名，version 服务器版本号
 */
public class UpdateManager {

	// 下载中
	private static final int DOWNLOAD = 1;
	// 下载结束
	private static final int DOWNLOAD_FINISH = 2;

	private Context mContext;

	/**
	 * Holds the url, name and version entries; setData must run before checkUpdate reads them.
	 */
	private HashMap<String, String> mHashMap;

	// 下载进度
	private int progress;

	// 是否取消下载
	private boolean cancelUpdate = false;

	private ProgressBar mProgress;

	private Dialog mDownloadDialog;

	/**
	 * Created on the constructing thread, so messages sent by DownloadApkThread are handled on
	 * that thread's looper, where the progress bar and dialog are touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			}
		};
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void setData(HashMap<String, String> data) {
		mHashMap = data;
	}

	/**
	 * 检查更新，有新版本时提示
	 */
	public void checkUpdate() {
		if (isUpdate()) {
			showNoticeDialog();
		}
	}

	// 服务器的版本号（记录 id）大于本应用的 versionCode 时需要更新
	private boolean isUpdate() {
		try {
			int versionCode = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
			// A missing or non-numeric version throws NumberFormatException, which is not caught
			// here; e.g. version 42 against versionCode 40 prompts, while 40 does not.
			return Long.parseLong(mHashMap.get("version")) > versionCode;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.soft_update_info);
		builder.setPositiveButton(R.string.soft_update_updatebtn, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton(R.string.soft_update_later, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_updating);
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.soft_update_cancel, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelUpdate = true;
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		new DownloadApkThread().start();
	}

	private File getApkFile() {
		// The download and installApk both derive the path from the name entry, so they agree on
		// the file; name app gives app.apk in the files directory.
		return new File(mContext.getFilesDir(), mHashMap.get("name") + ".apk");
	}

	/**
	 * 下载安装包到应用的文件目录
	 */
	private class DownloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(mHashMap.get("url")).openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(getApkFile());
				int count = 0;
				byte buf[] = new byte[1024];
				int numread;
				// 点击取消就停止下载
				while (!cancelUpdate && (numread = is.read(buf)) > 0) {
					count += numread;
					// Progress is percent of the Content-Length, e.g. 51200 of 102400 bytes read
					// gives 50.
					progress = (int) (((float) count / length) * 100);
					mHandler.sendEmptyMessage(DOWNLOAD);
					fos.write(buf, 0, numread);
				}
				fos.close();
				is.close();
				// A cancelled download leaves the partial file and skips the install step.
				if (!cancelUpdate) {
					mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
				}
			} catch (IOException e) {
				e.printStackTrace();
				mDownloadDialog.dismiss();
			}
		}
	}

	/**
	 * 打开安装界面
	 */
	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(getApkFile()), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
