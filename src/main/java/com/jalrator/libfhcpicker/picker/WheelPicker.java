/*
 * Base for bottom-sheet pickers. A subclass supplies the wheel area through makeCenterView and the
 * result action through onSubmit, while this class owns the Dialog and the styling fields that
 * subclasses copy into their wheels. Setters only store values and show reads them all, so they
 * must be called before show. Every show rebuilds the content and calls makeCenterView again.
 */
package com.jalrator.libfhcpicker.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * Bottom popup holding wheels (makeCenterView) under an optional header layout whose cancel view
 * closes it and whose submit view closes it and calls onSubmit.
 */
public abstract class WheelPicker {
	protected Activity activity;
	protected int screenWidthPixels;
	protected int textSize = 16;
	protected int textColorNormal = 0xFF999999;
	protected int textColorFocus = 0xFF0288CE;
	protected boolean lineVisible = true;
	protected int lineColor = 0xFF83CDE6;
	protected int offset = 1;
	boolean topLineVisible = true;
	int animationStyle;
	/**
	 * headerLayout 0 means no header; cancelId and submitId are looked up only inside that
	 * inflated layout.
	 */
	int headerLayout, cancelId, submitId;
	final Dialog dialog;

	public WheelPicker(Activity activity) {
		this.activity = activity;
		screenWidthPixels = activity.getResources().getDisplayMetrics().widthPixels;
		dialog = new Dialog(activity);
		// A window feature must be requested before any content view is set, so this is done once
		// here rather than in show.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setTopLineVisible(boolean topLineVisible) {
		this.topLineVisible = topLineVisible;
	}

	public void setAnimationStyle(int animationStyle) {
		this.animationStyle = animationStyle;
	}

	/** Number of rows shown above and below the selected one. */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setHeaderView(int layoutId, int cancelId, int submitId) {
		this.headerLayout = layoutId;
		this.cancelId = cancelId;
		this.submitId = submitId;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		dialog.setOnDismissListener(listener);
	}

	protected abstract View makeCenterView();

	public abstract void onSubmit();

	public void show() {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		if (headerLayout != 0) {
			View header = LayoutInflater.from(activity).inflate(headerLayout, root, false);
			header.findViewById(cancelId).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel only dismisses. A listener from setOnDismissListener therefore runs
					// for both cancel and submit.
					dismiss();
				}
			});
			header.findViewById(submitId).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes first, then onSubmit runs and reads the subclass's current
					// selection.
					dismiss();
					onSubmit();
				}
			});
			root.addView(header);
		}
		if (topLineVisible) {
			View line = new View(activity);
			line.setBackgroundColor(lineColor);
			// A 1-pixel, full-width rule in lineColor, the same colour the wheels use for their
			// selection lines.
			root.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		}
		root.addView(makeCenterView());
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Pinned to the bottom edge at full screen width, with the height wrapping the content.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(screenWidthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(animationStyle);
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
