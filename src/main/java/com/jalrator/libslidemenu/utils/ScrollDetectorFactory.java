/*
 * Factory that builds a ScrollDetectors.ScrollDetector for a given item view.
 */
package com.jalrator.libslidemenu.utils;

import android.view.View;

public interface ScrollDetectorFactory {

    ScrollDetectors.ScrollDetector newScrollDetector(View itemView);
}
