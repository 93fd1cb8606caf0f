/*
 * Wraps a caller-supplied View in a default-themed dialog that is centered and not closed by
 * outside taps. Passing showTitle as false removes the title bar.
 */
package com.jalrator.libfhcdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

/**
 * 自定义View Dailog
 */
public class CustomViewDialog extends Dialog {
	private static CustomViewDialog customViewDialog = null;

	public CustomViewDialog(Context context) {
		super(context);
	}

	private CustomViewDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomViewDialog createDialog(Context context, View view) {
		// The two-argument form keeps the title bar.
		return createDialog(context, view, true);
	}

	public static CustomViewDialog createDialog(Context context, View view, boolean showTitle) {
		customViewDialog = new CustomViewDialog(context);
		if (!showTitle) {
			// requestWindowFeature has to come before setContentView, because Android rejects
			// window features requested after content is added.
			customViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		customViewDialog.setContentView(view);
		customViewDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		customViewDialog.setCanceledOnTouchOutside(false);
		return customViewDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
}
