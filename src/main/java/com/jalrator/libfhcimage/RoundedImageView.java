/*
 * Adds nothing to CircularImageView and draws the same centred circle.
 */
package com.jalrator.libfhcimage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round head picture of the "my info" screen; drawn as CircularImageView.
 */
public class RoundedImageView extends CircularImageView {

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
