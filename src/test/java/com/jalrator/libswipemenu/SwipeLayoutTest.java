/*
 * Checks SwipeLayout's drag-to-open and close against a log of SwipeListener calls and clicks. A
 * 100 px wide actions view lies under a 300 px surface, and dragging the surface left uncovers it.
 * The layout is measured and laid out by hand to 300 x 40, so child positions are known before any
 * touch.
 */
package com.jalrator.libswipemenu;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SwipeLayoutTest {
	private StringBuilder events = new StringBuilder();

	private void touch(SwipeLayout swipe, int action, float x) {
		MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 20, 0);
		swipe.dispatchTouchEvent(ev);
		// MotionEvent.obtain takes events from a shared pool, so each one is recycled after
		// dispatch.
		ev.recycle();
	}

	@Test
	public void dragUncoversTheActionsAndTapsStillClick() {
		Activity act = Robolectric.setupActivity(Activity.class);
		final SwipeLayout swipe = new SwipeLayout(act);
		swipe.addView(new View(act), new FrameLayout.LayoutParams(100, 40));
		View surface = new View(act);
		swipe.addView(surface, new FrameLayout.LayoutParams(300, 40));
		act.setContentView(swipe, new FrameLayout.LayoutParams(300, 40));
		swipe.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
		swipe.layout(0, 0, 300, 40);
		swipe.addSwipeListener(new SwipeLayout.SwipeListener() {
			public void onStartOpen(SwipeLayout l) { events.append("startOpen "); }
			public void onOpen(SwipeLayout l) { events.append("open "); }
			public void onStartClose(SwipeLayout l) { events.append("startClose "); }
			public void onClose(SwipeLayout l) { events.append("close "); }
			public void onUpdate(SwipeLayout l, int left, int top) { }
			public void onHandRelease(SwipeLayout l, float xv, float yv) { events.append("release "); }
		});
		swipe.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { events.append("click "); }
		});

		touch(swipe, MotionEvent.ACTION_DOWN, 250);
		touch(swipe, MotionEvent.ACTION_MOVE, 200);
		// The drag covers 230 px but the surface is expected to stop at -100, the actions view's
		// width; it is fully open during the move, which is why open is logged before release.
		touch(swipe, MotionEvent.ACTION_MOVE, 20);
		touch(swipe, MotionEvent.ACTION_UP, 20);
		ShadowLooper.idleMainLooper();
		assertEquals(-100, surface.getLeft());
		assertEquals("startOpen open release ", events.toString());

		events.setLength(0);
		// close(false) shuts at once, and the expected log shows it still reports startClose and
		// close.
		swipe.close(false);
		assertEquals(0, surface.getLeft());
		touch(swipe, MotionEvent.ACTION_DOWN, 150);
		// A tap without movement on the closed layout logs a release and then the click.
		touch(swipe, MotionEvent.ACTION_UP, 150);
		ShadowLooper.idleMainLooper();
		assertEquals("startClose close release click ", events.toString());

		events.setLength(0);
		touch(swipe, MotionEvent.ACTION_DOWN, 250);
		touch(swipe, MotionEvent.ACTION_MOVE, 20);
		touch(swipe, MotionEvent.ACTION_UP, 20);
		// Unlike close(false), close(false, false) moves the surface back without logging
		// anything, so the log keeps only the opening events.
		swipe.close(false, false);
		assertEquals(0, surface.getLeft());
		assertEquals("startOpen open release ", events.toString());
	}
}
