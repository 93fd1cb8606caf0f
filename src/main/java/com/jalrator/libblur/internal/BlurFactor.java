/*
 * Holds mutable blur settings, with radius and sampling defaulting to 25 and 1 and the color to
 * transparent.
 */
package com.jalrator.libblur.internal;

import android.graphics.Color;

public class BlurFactor {
    public static final int DEFAULT_RADIUS = 25;
    public static final int DEFAULT_SAMPLING = 1;

    public int radius = DEFAULT_RADIUS;
    public int sampling = DEFAULT_SAMPLING;

    public int color = Color.TRANSPARENT;
    public int width;
    public int height;
}
