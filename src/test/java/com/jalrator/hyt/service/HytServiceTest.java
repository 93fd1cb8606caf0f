/*
 * Covers how HytService is started and how it keeps its receivers. A boot-completed broadcast must
 * make the app start the service. Once started, the service broadcasts the seconds left under
 * KEY_NOTIFICATION once a second, beginning at 600. The second test starts the service twice,
 * checks that exactly one user-present receiver exists and is also registered with EventBus, and
 * checks that destroying the service releases both registrations.
 */
package com.jalrator.hyt.service;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HytServiceTest {

	@Test
	public void bootStartsTheServiceWhichBroadcastsTheSecondsLeft() {
		Application app = RuntimeEnvironment.getApplication();
		final List<Long> left = new ArrayList<>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// If an intent lacks KEY_TIME, -1 is recorded, and that would break the expected
				// list.
				left.add(intent.getLongExtra(HytService.KEY_TIME, -1));
			}
		}, new IntentFilter(HytService.KEY_NOTIFICATION));
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		// The boot broadcast is only delivered when the main looper runs, so the started-service
		// intent is read after idling.
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(HytService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(HytService.class, start).create().startCommand(0, 1);
		// Three seconds of looper time give the first broadcast plus three ticks, one per second:
		// 600, 599, 598, 597.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(Arrays.asList(600L, 599L, 598L, 597L), left);
	}

	@Test
	public void startsKeepOneUnlockReceiverThatTheEndReleases() {
		Intent unlock = new Intent(Intent.ACTION_USER_PRESENT);
		// Two starts with ids 1 and 2 check that a second start does not register a second unlock
		// receiver.
		ServiceController<HytService> c = Robolectric.buildService(HytService.class, new Intent()).create().startCommand(0, 1).startCommand(0, 2);
		List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(unlock);
		assertEquals(1, receivers.size());
		// The same receiver object is also an EventBus subscriber, so both registrations must
		// follow its lifetime.
		assertTrue(EventBus.getDefault().isRegistered(receivers.get(0)));
		c.destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(unlock).isEmpty());
		assertFalse(EventBus.getDefault().isRegistered(receivers.get(0)));
	}
}
