/*
 * Sets a colour filter on the background drawable while the view is pressed and clears it
 * otherwise, re-checked on every drawable state change.
 */
package com.jalrator.libview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button whose background is darkened while pressed, so flat colour backgrounds show the press.
 */
public class UIButton extends Button {

	public UIButton(Context context) {
		super(context);
	}

	public UIButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		Drawable bg = getBackground();
		if (bg != null) {
			if (isPressed()) {
				bg.setColorFilter(0x40000000, PorterDuff.Mode.SRC_ATOP);
			} else {
				// Clearing also removes any other colour filter set on the same background
				// drawable.
				bg.clearColorFilter();
			}
		}
	}
}
