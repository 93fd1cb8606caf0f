/*
 * Reports the soft keyboard opening or closing by watching this layout's height.
 */
package com.jalrator.hyt.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 根据高度变化判断软键盘的显示和隐藏
 */
public class KeyboardLinearLayout extends LinearLayout {
	private OnKeyboardStateChangeListener listener;
	private boolean keyboardShown = false;

	public KeyboardLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateListener(OnKeyboardStateChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Nothing is reported on the first size (old height 0) or when the width changes, such as
		// on rotation.
		if (listener == null || oldh == 0 || w != oldw) {
			return;
		}
		// 高度缩小超过屏幕的1/4视为软键盘弹出
		int limit = getRootView().getHeight() / 4;
		// Example: root height 1920 gives a limit of 480. A shrink from 1800 to 1000 is 800, so
		// the keyboard counts as shown with height 800.
		if (oldh - h > limit) {
			keyboardShown = true;
			listener.onKeyBoardShow(oldh - h);
		} else if (keyboardShown && h - oldh > limit) {
			keyboardShown = false;
			listener.onKeyBoardHide();
		}
	}
}
