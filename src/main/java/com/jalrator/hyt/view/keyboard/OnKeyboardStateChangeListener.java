/*
 * Receives keyboard show and hide events; the show event gets the height shrink in pixels.
 */
package com.jalrator.hyt.view.keyboard;

public interface OnKeyboardStateChangeListener {
	void onKeyBoardShow(int keyboardHeight);

	void onKeyBoardHide();
}
