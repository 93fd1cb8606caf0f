/*
 * Taps a ShSwitchView with a down and an up at the same point and checks that it flips on and off
 * while enabled and keeps its state when disabled.
 */
package com.jalrator.libswitch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShSwitchViewTest {

	static void tap(ShSwitchView v) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		// Idling runs anything the switch posted to the main looper, so isOn is read after the tap
		// has fully taken effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tapTogglesAnEnabledSwitchOnly() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ShSwitchView swt = new ShSwitchView(activity);
		activity.setContentView(swt);
		shadowOf(Looper.getMainLooper()).idle();
		tap(swt);
		// One tap turns it on, so the switch starts off.
		assertTrue(swt.isOn());
		tap(swt);
		assertFalse(swt.isOn());
		swt.setOn(true);
		// It is set on first, so a disabled tap that toggled it would show up as off.
		swt.setEnabled(false);
		tap(swt);
		assertTrue(swt.isOn());
	}
}
