/*
 * Drives TouchImageView and SquareImageView under Robolectric with synthetic MotionEvents, and
 * records what their listeners receive in a list that is then compared through its toString. The
 * first test checks that the double-tap listener tells a lone tap from a double tap. The second
 * checks that a tap dispatched to a parent FrameLayout is routed to the SquareImageView inside it
 * and reaches the listener set through setClickable.
 */
package com.jalrator.libfhcimage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {

	@Test
	public void singleAndDoubleTapsReachTheListener() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		TouchImageView img = new TouchImageView(activity);
		activity.setContentView(img);
		final List<String> taps = new ArrayList<String>();
		img.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Both callbacks return the result of add, which is true for an ArrayList, so each
				// tap is reported as handled.
				return taps.add("single");
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return taps.add("double");
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
		});
		long t = SystemClock.uptimeMillis();
		img.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		img.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		// A second of looper time lets the double-tap window run out, so the first tap can only be
		// taken as a single tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		t = SystemClock.uptimeMillis();
		img.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		img.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		// This ACTION_DOWN comes 150 ms after the previous one, inside the double-tap window, so
		// this pair gives onDoubleTap and its first tap is never confirmed as single; hence
		// exactly two entries.
		img.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 50, 50, 0));
		assertEquals("[single, double]", taps.toString());
	}

	@Test
	public void squareImageTappedThroughItsParentReachesTheListener() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		FrameLayout root = new FrameLayout(activity);
		SquareImageView img = new SquareImageView(activity, null);
		img.setImageDrawable(new ColorDrawable(0xFF0288CE));
		root.addView(img, 100, 100);
		activity.setContentView(root);
		// Idling runs the layout pass, so the child gets its 100 x 100 bounds at the top-left;
		// without them the parent would find no child under (50, 50).
		shadowOf(Looper.getMainLooper()).idle();
		final List<String> taps = new ArrayList<String>();
		img.setClickable(new SquareImageView.OnClickListener() {
			@Override
			public void onClick(SquareImageView view) {
				taps.add("click");
			}
		});
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		assertEquals("[click]", taps.toString());
	}
}
