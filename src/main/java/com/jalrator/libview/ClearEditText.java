/*
 * Keeps a clear drawable and shows it as the right compound drawable only while the field has
 * focus and text; focus and text changes both re-run updateClear. A touch released over the right
 * padding area, where that drawable is drawn, empties the text, which in turn hides the drawable.
 */
package com.jalrator.libview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.jalrator.libfhcview.R;

/**
 * EditText with a clear icon on the right (its drawableRight, or a grey dot), shown while it has
 * focus and text. Tapping the icon empties the field.
 */
public class ClearEditText extends EditText {
	Drawable clear;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 2 is the right drawable in the left, top, right, bottom array, so a drawable set
		// in the layout is used in place of the library's.
		clear = getCompoundDrawables()[2];
		if (clear == null) {
			clear = getResources().getDrawable(R.drawable.libfhcview_clear);
		}
		// setCompoundDrawables needs explicit bounds, so they are set once, to the intrinsic size.
		clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
		updateClear();
	}

	void updateClear() {
		// Guards calls that arrive before clear is assigned.
		if (clear == null) {
			return;
		}
		Drawable[] d = getCompoundDrawables();
		// The left, top and bottom drawables are passed through unchanged.
		setCompoundDrawables(d[0], d[1], isFocused() && length() > 0 ? clear : null, d[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClear();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP counts, and only while the icon is shown; getTotalPaddingRight includes
		// the drawable's width, so the test covers the icon area. The event still goes on to the
		// superclass.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
