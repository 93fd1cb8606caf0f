/*
 * Callback that UIImageView calls from performClick, after the normal click handling.
 */
package com.jalrator.libview;

/**
 * Called when a finger is lifted inside an enabled UIImageView.
 */
public interface UIImageViewTouchIF {
	void onActionUp(UIImageView img);
}
