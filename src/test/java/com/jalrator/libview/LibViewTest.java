/*
 * Tests three libview widgets with synthetic touches at y = 5: UIImageView's tap and long-press
 * callbacks, ClearEditText's clear icon, and OnTouchColorFilterListener's pressed colour. Listener
 * calls are logged in calls and compared as one string.
 */
package com.jalrator.libview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibViewTest {
	/**
	 * The field is built anew with each test instance, so every test gets its own activity and an
	 * empty log.
	 */
	final Activity activity = Robolectric.setupActivity(Activity.class);
	final List<String> calls = new ArrayList<String>();

	static void touch(View v, int action, float x) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 5, 0));
	}

	/**
	 * A 300 x 60 slot in a fresh LinearLayout, followed by idling, gives the view real bounds
	 * before it is touched.
	 */
	void show(View v) {
		LinearLayout root = new LinearLayout(activity);
		root.addView(v, 300, 60);
		activity.setContentView(root);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void imageReportsTapsAndLongPressesOnlyWhenEnabled() {
		UIImageView img = new UIImageView(activity);
		img.setTouchIf(new UIImageViewTouchIF() {
			@Override
			public void onActionUp(UIImageView v) {
				calls.add("up");
			}
		});
		img.setLongPressListener(new UIImageView.UIImageViewLongPressIF() {
			@Override
			public void onLongPress(UIImageView v) {
				calls.add("long");
			}
		});
		show(img);
		touch(img, MotionEvent.ACTION_DOWN, 5);
		touch(img, MotionEvent.ACTION_UP, 5);
		shadowOf(Looper.getMainLooper()).idle();
		touch(img, MotionEvent.ACTION_DOWN, 5);
		// A second of looper time outlasts the default long-press timeout, so this press logs long
		// and, as the expected list shows, no second up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(img, MotionEvent.ACTION_UP, 5);
		shadowOf(Looper.getMainLooper()).idle();
		// While disabled, a tap logs nothing.
		img.setEnabled(false);
		touch(img, MotionEvent.ACTION_DOWN, 5);
		touch(img, MotionEvent.ACTION_UP, 5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[up, long]", calls.toString());
	}

	@Test
	public void clearIconShowsWithFocusedTextAndEmptiesTheField() {
		ClearEditText edit = new ClearEditText(activity);
		show(edit);
		edit.setText("huozhu");
		// Index 2 is the right-hand compound drawable; with text set but no focus the icon stays
		// hidden.
		assertNull(edit.getCompoundDrawables()[2]);
		edit.requestFocus();
		assertNotNull(edit.getCompoundDrawables()[2]);
		// Touching two pixels from the right edge lands on the icon; this clears the text, and the
		// now empty field hides the icon again.
		touch(edit, MotionEvent.ACTION_DOWN, edit.getWidth() - 2);
		touch(edit, MotionEvent.ACTION_UP, edit.getWidth() - 2);
		assertEquals("", edit.getText().toString());
		assertNull(edit.getCompoundDrawables()[2]);
	}

	@Test
	public void pressedTextAndItsLinkedTextGetTheirOwnColoursBack() {
		TextView linked = new TextView(activity);
		linked.setTextColor(Color.WHITE);
		TextView text = new TextView(activity);
		text.setTextColor(Color.RED);
		// Neither view is attached to a window, and the touch listener runs straight from
		// dispatchTouchEvent. Down paints the text black; up restores the text's red and the
		// linked view's white.
		text.setOnTouchListener(new OnTouchColorFilterListener(Color.BLACK, linked));
		touch(text, MotionEvent.ACTION_DOWN, 5);
		assertEquals(Color.BLACK, text.getCurrentTextColor());
		touch(text, MotionEvent.ACTION_UP, 5);
		assertEquals(Color.RED, text.getCurrentTextColor());
		assertEquals(Color.WHITE, linked.getCurrentTextColor());
	}
}
