/*
 * An ImageView that is clickable from construction and forwards clicks and long clicks to two
 * optional callbacks. Taps reach touchIf through performClick after the normal click handling.
 * Long presses go to longPressIf, and long clicks are enabled only while that callback is set.
 * drawableStateChanged tints the image while it is pressed, using tinted to act only when the
 * pressed state actually changes.
 */
package com.jalrator.libview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image button: tinted while pressed, reports a tap to its UIImageViewTouchIF and a long press to
 * its UIImageViewLongPressIF. A disabled view ignores both.
 */
public class UIImageView extends ImageView {
	public interface UIImageViewLongPressIF {
		void onLongPress(UIImageView img);
	}

	/**
	 * Kept only so getAttributeSet can return what the constructor received.
	 */
	AttributeSet attrs;
	UIImageViewTouchIF touchIf;
	UIImageViewLongPressIF longPressIf;
	boolean tinted;

	public UIImageView(Context context) {
		this(context, null);
	}

	public UIImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attrs = attrs;
		setClickable(true);
	}

	public AttributeSet getAttributeSet() {
		return attrs;
	}

	public void setTouchIf(UIImageViewTouchIF touchIf) {
		this.touchIf = touchIf;
	}

	public void setLongPressListener(UIImageViewLongPressIF longPressIf) {
		this.longPressIf = longPressIf;
		setLongClickable(longPressIf != null);
	}

	@Override
	public boolean performClick() {
		// The superclass runs first, so an OnClickListener fires before touchIf.
		boolean handled = super.performClick();
		if (touchIf != null) {
			touchIf.onActionUp(this);
		}
		return handled;
	}

	@Override
	public boolean performLongClick() {
		// Without a callback, normal long click handling applies; with one, the press is reported
		// as handled.
		if (longPressIf == null) {
			return super.performLongClick();
		}
		longPressIf.onLongPress(this);
		return true;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Comparing with tinted means the filter changes only on press or release, not on other
		// state changes.
		if (isPressed() != tinted) {
			tinted = isPressed();
			if (tinted) {
				setColorFilter(0x40000000, PorterDuff.Mode.SRC_ATOP);
			} else {
				clearColorFilter();
			}
		}
	}
}
