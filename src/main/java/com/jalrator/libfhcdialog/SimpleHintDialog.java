/*
 * Shows a brief hint made of a message and an image, which closes itself 3000 ms after show. All
 * keys are consumed, so Back cannot close it early.
 */
package com.jalrator.libfhcdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 简单提示对话框
 */
public class SimpleHintDialog extends Dialog {
	static TextView tvMsg;
	static ImageView imageView;
	private static SimpleHintDialog dialog = null;

	public SimpleHintDialog(Context context) {
		super(context);
	}

	public SimpleHintDialog(Context context, int theme) {
		super(context, theme);
	}

	public static SimpleHintDialog createDialog(Context context, int msg, int img) {
		// msg is a string resource id, resolved to text before building.
		return createDialog(context, context.getResources().getString(msg), img);
	}

	public static SimpleHintDialog createDialog(Context context, String msg, int img) {
		dialog = new SimpleHintDialog(context, R.style.SimpleHintDialog);
		dialog.setContentView(R.layout.base_simple_dialog);
		tvMsg = (TextView) dialog.findViewById(R.id.dialog_txt);
		// These views are static, so each createDialog points them at the newest dialog.
		imageView = (ImageView) dialog.findViewById(R.id.dialog_img);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return true;
			}
		});
		tvMsg.setText(msg);
		// img is a drawable resource id, applied as the image view's background rather than its
		// source.
		imageView.setBackgroundResource(img);
		return dialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void show() {
		// Showing first and then posting the delay makes the 3000 ms count from when the dialog
		// appears.
		super.show();
		// After 3000 ms this dismisses this dialog.
		tvMsg.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, 3000);
	}
}
