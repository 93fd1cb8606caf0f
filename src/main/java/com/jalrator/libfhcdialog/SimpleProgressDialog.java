/*
 * Shows a centered loading dialog with an animated image and a text line. createDialog builds a
 * new instance each time and stores it in a static field. onWindowFocusChanged and setMessage then
 * act on that stored instance rather than on this.
 */
package com.jalrator.libfhcdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 数据等待进度弹出框
 */
public class SimpleProgressDialog extends Dialog {
	private static SimpleProgressDialog simpleProgressDialog = null;

	public SimpleProgressDialog(Context context) {
		super(context);
	}

	public SimpleProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * msg is an optional string resource id; null falls back to R.string.loading.
	 */
	public static SimpleProgressDialog createDialog(Context context, Integer msg) {
		simpleProgressDialog = new SimpleProgressDialog(context, R.style.SimpleProgressDialog);
		simpleProgressDialog.setContentView(R.layout.base_simple_progress);
		simpleProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		TextView tvMsg = (TextView) simpleProgressDialog.findViewById(R.id.progress_tvloading);
		// The null check lets a layout without the text view still build.
		if (tvMsg != null) {
			if (msg == null) {
				tvMsg.setText(R.string.loading);
			} else {
				tvMsg.setText(msg);
			}
		}

		simpleProgressDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Every key, including Back, is consumed, so the loader closes only through
				// dismiss calls.
				return true;
			}
		});
		return simpleProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Null before the first createDialog, in which case focus changes start nothing.
		if (simpleProgressDialog == null) {
			return;
		}

		ImageView imageView = (ImageView) simpleProgressDialog.findViewById(R.id.progress_imgLoading);
		// The image's background must be an AnimationDrawable or this cast fails; it is started
		// here, once the window has focus, so the frames run on a visible window.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.start();
	}
	
	/**
	 * Returns the most recently created dialog for chaining.
	 */
	public SimpleProgressDialog setTitile(String strTitle) {
		return simpleProgressDialog;
	}
 
	public void setMessage(String strMessage) {
 
		// Calling setMessage on a hidden loader also shows it.
		if(!simpleProgressDialog.isShowing())
			simpleProgressDialog.show();
		
		TextView tvMsg = (TextView) simpleProgressDialog.findViewById(R.id.progress_tvloading);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
	}
}
