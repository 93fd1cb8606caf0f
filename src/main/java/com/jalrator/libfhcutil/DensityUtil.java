/*
 * Converts between dp and pixel values and reports screen size, density and bar heights for an
 * Activity. The constructor must run before dip2px or px2dip: it caches the display metrics and
 * the density dpi in static fields, keeping the first values seen, and derives the static scale
 * from them. Screen width, height and density are per-instance values read from the Activity's
 * default display. dipToPixels and pixelsToDip instead read the density from the Context passed in
 * on each call.
 */
package com.jalrator.libfhcutil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

public class DensityUtil {

	/**
	 * Zero marks it as unset; all instances share it.
	 */
	private static Float dmDensityDpi = 0.0f;
	private static float scale = 0.0f;
	private static DisplayMetrics dm;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private float density = 1.0f;

	public DensityUtil(Activity context) {
		if (dm == null) {
			dm = (context.getApplicationContext()).getResources().getDisplayMetrics(); 
		}
		
		setDmDensityDpi(dm.densityDpi);

		// Dots per inch divided by the 160 baseline, so 240 dpi gives a scale of 1.5.
		scale = getDmDensityDpi() / DisplayMetrics.DENSITY_DEFAULT;
		
		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		setScreenHeight(display.getHeight());
		setScreenWidth(display.getWidth());
		setDensity(outMetrics.density);
	}

	public final float getDmDensityDpi() {
		return dmDensityDpi;
	}

	public final void setDmDensityDpi(float dmDensityDpi) {
		// only the first reported density is kept
		if (DensityUtil.dmDensityDpi == 0) {
			DensityUtil.dmDensityDpi = dmDensityDpi;
		}
	}

	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px
	 */
	public int dip2px(float dipValue) {
		// Rounds to nearest by adding 0.5 before truncating: at scale 1.5, 7 dp gives 10.5 + 0.5,
		// so 11.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dip
	 */
	public int px2dip(float pxValue) {
		// Same rounding in reverse: at scale 3.0, 46 px is 15.33 + 0.5, truncated to 15.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 打印
	 */
	public String toString() {
		return " dmDensityDpi:" + getDmDensityDpi();
	}

	// 根据手机的分辨率从dip的单位转成为px(像素)
	public int dipToPixels(Context context, int dip) {
		float densityScale = context.getResources().getDisplayMetrics().density;
		float valueDips = dip;
		return (int) (valueDips * densityScale + 0.5f);
	}

	// 根据手机的分辨率从px转成为 (像素)dip
	public float pixelsToDip(Context context, int pixels) {
		float densityScale = context.getResources().getDisplayMetrics().density;
		// No rounding here, so the result can be fractional: 3 px at density 2.0 gives 1.5.
		return pixels / densityScale;
	}

	public final void setDensity(float dens) {
		density = dens;
	}

	public final float getDensity() {
		return density;
	}

	public final void setScreenWidth(int widths) {
		screenWidth = widths;
	}

	public final int getScreenWidth() {
		return screenWidth;
	}

	public final void setScreenHeight(int heights) {
		screenHeight = heights;
	}

	public final int getScreenHeight() {
		return screenHeight;
	}
	
	public static int[] getTitleHeight(Activity context) {
		int statusBarHeight;
		Rect frame = new Rect();
		context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The status bar height is the top of the window's visible frame, and the title bar is the
		// gap from there to the top of the content view.
		statusBarHeight = frame.top;
		int contentTop = context.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		int titleBarHeight = contentTop - statusBarHeight;
		// Returned in the order status bar height, then title bar height.
		return new int[] { statusBarHeight, titleBarHeight };
	}
}
