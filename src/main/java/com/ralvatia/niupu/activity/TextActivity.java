/*
 * Displays one of two bundled legal texts, chosen by the "text" intent extra: 0, which is also the
 * default, shows privacy.txt, and any other value shows service.txt. Each file is read whole from
 * assets into tv_content, and the matching title, heading and signature are set next to it. The
 * only control is the back button.
 */
package com.ralvatia.niupu.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ralvatia.niupu.R;
import com.ralvatia.niupu.base.BaseEntity;
import com.ralvatia.niupu.base.NiupuBaseActivity;
import com.ralvatia.niupu.common.NiuPuRes;

import java.io.IOException;
import java.io.InputStream;

public class TextActivity extends NiupuBaseActivity {

	private TextView txt_title;
	private TextView tv_content;
	private TextView tv_title;
	private TextView tv_sign;
	private int indexText = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_text);
		indexText = this.getIntent().getIntExtra("text", 0);
		initView();
		setListener();
		// Any value other than 0, for example 1 or 5, selects the service agreement.
		if (indexText == 0) {
			txt_title.setText(getResources().getText(R.string.privacy));
			tv_content.setText(readAssetsFileString("privacy.txt"));
			tv_title.setText("隐私权政策声明");
			tv_sign.setText("示例企业\n2015年04月01日");
		} else {
			txt_title.setText(getResources().getText(R.string.service));
			tv_content.setText(readAssetsFileString("service.txt"));
			tv_title.setText("牛铺平台服务协议");
			tv_sign.setText("示例企业\n2015年04月01日");
		}
	}

	private void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
	}

	private void setListener() {
		setOnClickListener(R.id.btn_back);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		switch (id) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onReqResponse(Object obj, int methodId) {
		super.onReqResponse(obj, methodId);
		if (!super.isFail(obj)) {
			if (NiuPuRes.REQ_METHOD_GET_CELLPHONE_CODE == methodId) {
				BaseEntity resp = (BaseEntity) obj;
				// A successful reply has no effect on this screen.
				if (resp.success) {
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(TextActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(TextActivity.this);
	}

	public String readAssetsFileString(String filename) {
		// Stays null if opening or reading throws, and setText then shows empty text.
		String string = null;
		try {
			InputStream is = getAssets().open(filename);
			// The number of available bytes is taken as the file length, and the buffer is filled
			// by one read call.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			// The bytes are decoded with the platform's default charset.
			string = new String(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return string;
	}
}
