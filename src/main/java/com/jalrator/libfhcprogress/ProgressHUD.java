/*
 * Shows a centered, dimmed dialog built from the progress_hud layout, either with a spinner until
 * the caller dismisses it or with a given image that dismisses itself after a short time. The
 * static show methods build and show a new dialog on each call, and every constructor stores
 * itself as the shared instance that getInstance returns. Message text can change later, either
 * posted through the dialog's handler with setMessage or set directly with setText. On each window
 * focus change, the spinner image's background is started if it is an AnimationDrawable.
 */
package com.jalrator.libfhcprogress;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class ProgressHUD extends Dialog {
	Context context;
	public static boolean isShowing = false;
	/**
	 * Last constructed dialog; each new instance replaces it, including those built by the static
	 * show methods.
	 */
	private static ProgressHUD instance = null;
	ProgressHUDIf progressIf;
	/**
	 * Bound to the looper of the thread that constructs the dialog, so setMessage work runs on
	 * that thread.
	 */
	Handler handler = new Handler();
	public ProgressHUD(Context context) {
		super(context);
		this.context = context;
		instance = this;
	}

	public ProgressHUD(Context context, int theme) {
		super(context, theme);
		this.context = context;
		instance = this;
	}

	public static ProgressHUD getInstance() {
		return instance;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Looked up in the content view, so setContentView must already have run; the timed show
		// replaces this background, so it animates only if that resource is an AnimationDrawable.
		ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);

		if (imageView.getBackground() instanceof AnimationDrawable) {

			AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();

			spinner.start();

		}

	}

	/**
	 * Sets the message to be displayed
	 * 
	 * @param message
	 */
	public void setMessage(final CharSequence message) {
		// Null or empty messages are ignored, which leaves the current text and visibility
		// unchanged.
		if (message != null && message.length() > 0) {
			Runnable runnableUi = new Runnable() {
				@Override
				public void run() {
					// Unhidden here because show sets the view to GONE when it is built without a
					// message.
					findViewById(R.id.message).setVisibility(View.VISIBLE);
					TextView txt = (TextView) findViewById(R.id.message);
					txt.setText(message);
					txt.invalidate();
				}
			};
			handler.post(runnableUi);
		}
	}


	/**
	 * Show a progress dialog
	 * 
	 * @param context
	 *            the parent context
	 * @param message
	 *            the message
	 * @param indeterminate
	 *            whether the progress should be indeterminate
	 * @param cancelable
	 *            whether the progress should be cancelable
	 * @return the ProgressHUD instance
	 */
	public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		isShowing = true;
		ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
		dialog.setTitle("");
		dialog.setContentView(R.layout.progress_hud);
		// GONE rather than empty text, so the hidden message takes no space in the layout.
		if (message == null || message.length() == 0) {
			dialog.findViewById(R.id.message).setVisibility(View.GONE);
		} else {
			TextView txt = (TextView) dialog.findViewById(R.id.message);
			txt.setText(message);
		}
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// Dim amount 0.2 darkens what is behind the dialog by 20 percent.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.2f;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		return dialog;
	}

	/**
	 * Sets text at once on the calling thread; unlike setMessage it neither skips empty text nor
	 * unhides a GONE message view.
	 */
	public void setText(String message) {
		TextView txt = (TextView) findViewById(R.id.message);
		txt.setText(message);
	}
	public interface ProgressHUDIf{
		void doInBackground();
	}
	/**
	 * 提示成功
	 * @param context
	 * @param message
	 * @return
	 */
	public static ProgressHUD showYes(Context context, CharSequence message) {
		return show(context, message, R.drawable.hud_yes, 500);
	}
	/** 提示失败 */
	public static ProgressHUD showError(Context context, CharSequence message) {
		return show(context, message, R.drawable.hud_error, 500);
	}

	/**
	 * Timed show with the default 500 ms display time.
	 */
	public static ProgressHUD show(Context context, CharSequence message,int imageRes) {
		return show(context, message, imageRes, 500);
	}

	public static ProgressHUD show(Context context, CharSequence message, int imageRes, final int showTime) {
		// The display time is clamped to at least 50 ms: 20 becomes 50, while 500 stays 500.
		final int showTime2 = showTime<50?50:showTime;
		final ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
		dialog.setTitle("");
		dialog.setContentView(R.layout.progress_hud);
		if (message == null || message.length() == 0) {
			dialog.findViewById(R.id.message).setVisibility(View.GONE);
		} else {
			TextView txt = (TextView) dialog.findViewById(R.id.message);
			txt.setText(message);
		}

		ImageView imageView = (ImageView) dialog.findViewById(R.id.spinnerImageView);
		imageView.setBackgroundResource(imageRes);
		
		// The user cannot cancel it, so it closes only through the delayed dismiss or a caller.
		dialog.setCancelable(false);
		
		dialog.setOnCancelListener(null);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.2f;
		dialog.getWindow().setAttributes(lp);
		dialog.show();

		// Posted through the image view, so the dismiss runs on the UI thread after the clamped
		// delay.
		imageView.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, showTime2);

		return dialog;
	}
}
