/*
 * Holds the ScrollDetector callback, through which a view reports whether it can still scroll
 * horizontally in a given direction.
 */
package com.jalrator.libslidemenu.utils;

import android.view.View;

public class ScrollDetectors {

	/**
	 * Tells whether a view can still scroll horizontally in a direction (negative: towards its
	 * start, positive: towards its end), so that a slide menu leaves that drag to the view.
	 */
	public interface ScrollDetector {
		boolean canScrollHorizontal(View v, int direction);
	}
}
