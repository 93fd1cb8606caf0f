/*
 * Builds a centered two-button confirm dialog that shows a message and reports the choice through
 * an optional AlertDialogIF. The int overloads resolve a string resource and funnel into the
 * String overload. That overload creates a new dialog on each call and stores it and its views in
 * static fields. Every key is consumed and outside taps do not cancel, so only the two buttons
 * close it.
 */
package com.jalrator.libfhcdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 确认/取消对话框
 */
public class AlertConfirmDialog extends Dialog {

	/**
	 * These static views are overwritten by each createDialog, so they always belong to the most
	 * recently created dialog.
	 */
	static Button btnOK;
	static Button btnCancel;
	static TextView tvMsg;
	private static AlertConfirmDialog dialog = null;

	public AlertConfirmDialog(Context context) {
		super(context);
	}

	public AlertConfirmDialog(Context context, int theme) {
		super(context, theme);
	}

	public static AlertConfirmDialog createDialog(Context context, int msg) {
		return createDialog(context, msg, null);
	}
	public static AlertConfirmDialog createDialog(Context context, int msg,
                                                  final AlertDialogIF adIf) {
		// msg is a string resource id, resolved to text before building.
		return createDialog(context, context.getResources().getString(msg), adIf);
	}

	public static AlertConfirmDialog createDialog(Context context, String msg,
			final AlertDialogIF adIf) {
		dialog = new AlertConfirmDialog(context, R.style.BackgroundProgressDialog);
		dialog.setContentView(R.layout.base_alert_confirm_dialog);
		dialog.setCanceledOnTouchOutside(false);
		tvMsg = (TextView) dialog.findViewById(R.id.alertDialog_txt);
		btnOK = (Button) dialog.findViewById(R.id.alertDialog_btnOK);
		btnCancel = (Button) dialog.findViewById(R.id.alertDialog_btnCancel);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// The listeners capture this local rather than the static field, so each dismisses its own
		// dialog even after a later createDialog replaces the field.
		final AlertConfirmDialog shown = dialog;

		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes every key, including Back, so keys cannot cancel the
				// dialog.
				return true;
			}
		});
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses the dialog these buttons belong to, before the callback runs.
				shown.dismiss();
				if (adIf != null) {
					adIf.onClickOk();
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same order as OK: dismiss first, then call onClickCancel if a callback was
				// given.
				shown.dismiss();
				if (adIf != null) {
					adIf.onClickCancel();
				}
			}
		});

		tvMsg.setText(msg);

		return dialog;
	}


	/**
	 * Acts on the static buttons, which belong to the most recently created dialog rather than
	 * necessarily this one.
	 */
	public void setButtonText(String okText,String cancelText){
		btnOK.setText(okText);
		btnCancel.setText(cancelText);
	}
}
