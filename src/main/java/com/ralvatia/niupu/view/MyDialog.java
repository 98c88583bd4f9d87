/*
 * A themed confirm Dialog built from dialog_my: the constructor fills the picture, message and two
 * button labels, and each button forwards its click to the MyDialogListener given by setListener.
 */
package com.ralvatia.niupu.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvatia.niupu.R;

/**
 * Confirm dialog: a picture, a message and two buttons. Clicks only reach the listener; the
 * caller dismisses the dialog.
 */
public class MyDialog extends Dialog {

	private MyDialogListener mListener;

	public interface MyDialogListener {
		void leftButtonClick();

		void rightButtonClick();
	}

	public MyDialog(Context context, int style, int drawableRes, String msg, String left, String right) {
		super(context, style);
		// setContentView must run before the findViewById calls below, which look up views in that
		// layout.
		setContentView(R.layout.dialog_my);
		((ImageView) findViewById(R.id.img_expression)).setImageResource(drawableRes);
		((TextView) findViewById(R.id.txt_description)).setText(msg);
		((TextView) findViewById(R.id.txt_dialog_sure)).setText(left);
		((TextView) findViewById(R.id.txt_dialog_give_up)).setText(right);
		// 左边按钮对应 leftButtonClick，右边对应 rightButtonClick
		findViewById(R.id.btn_dialog_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called without a null check, so setListener must run before the
				// user can press a button.
				mListener.leftButtonClick();
			}
		});
		findViewById(R.id.btn_dialog_give_up).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.rightButtonClick();
			}
		});
	}

	public void setListener(MyDialogListener listener) {
		mListener = listener;
	}
}
