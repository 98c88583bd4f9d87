/*
 * A Dialog showing the dialog_loading layout under the caller's theme; showing and dismissing are
 * left to the caller.
 */
package com.ralvatia.niupu.view;

import android.app.Dialog;
import android.content.Context;

import com.ralvatia.niupu.R;

/**
 * The spinning "loading" dialog shown while a request runs.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_loading);
	}
}
