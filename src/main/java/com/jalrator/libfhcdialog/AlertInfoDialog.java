/*
 * Builds a centered single-button info dialog with a message and an optional OK callback. Its
 * structure matches the confirm dialog: a new instance per call, with views kept in static fields.
 * autoClose decides whether OK dismisses the dialog before the callback runs. Keys are consumed
 * and outside taps do not cancel.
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
 * 单按钮提示对话框
 */
public class AlertInfoDialog extends Dialog {

	static Button btnOK;
	static TextView tvMsg;
	private static AlertInfoDialog dialog = null;

	public AlertInfoDialog(Context context) {
		super(context);
	}

	public AlertInfoDialog(Context context, int theme) {
		super(context, theme);
	}

	public static AlertInfoDialog createDialog(Context context, int msg) {
		return createDialog(context, msg, null);
	}

	public static AlertInfoDialog createDialog(Context context, int msg,
			final AlertDialogIF adIf) {
		// The resource-id overloads always pass autoClose as true; only the String overload lets
		// the caller keep the dialog open after OK.
		return createDialog(context, context.getResources().getString(msg), adIf, true);
	}

	public static AlertInfoDialog createDialog(Context context, String msg,
                                               final AlertDialogIF adIf, final boolean autoClose) {
		dialog = new AlertInfoDialog(context, R.style.BackgroundProgressDialog);
		dialog.setContentView(R.layout.base_alert_info_dialog);
		dialog.setCanceledOnTouchOutside(false);
		tvMsg = (TextView) dialog.findViewById(R.id.alertDialog_txt);
		btnOK = (Button) dialog.findViewById(R.id.alertDialog_btnOK);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// The OK listener captures this local so it dismisses the dialog it was built for, not a
		// later one.
		final AlertInfoDialog shown = dialog;

		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return true;
			}
		});
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With autoClose false, OK only runs the callback, and since keys and outside taps
				// cannot close it, other code must call dismiss.
				if (autoClose) {
					shown.dismiss();
				}
				if (adIf != null) {
					adIf.onClickOk();
				}
			}
		});
		tvMsg.setText(msg);
		return dialog;
	}
	/**
	 * Sets the OK label on the button of the most recently created dialog.
	 */
	public void setButtonText(String okText,String cancelText){
		btnOK.setText(okText);
	}
}
