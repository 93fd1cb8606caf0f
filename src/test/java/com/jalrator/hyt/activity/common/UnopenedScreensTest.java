/*
 * Starts two screens directly with Robolectric and drives them by touch. The first drags the demo
 * screen's SlideMenu to the right and checks which menu is revealed. The second logs in as a
 * carrier, opens the new-goods popup, drags its pager on by one page and closes it with the back
 * area. The looper is idled before the touches and after the drag, so layout and scrolling have
 * run when the views are read.
 */
package com.jalrator.hyt.activity.common;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.carrier.GoodsForQuoteNoticeActivity;
import com.jalrator.libslidemenu.SlideMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.jalrator.hyt.AppTestSupport.click;
import static com.jalrator.hyt.AppTestSupport.login;
import static com.jalrator.hyt.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Screens that nothing in the app opens run when they are started. */
@RunWith(RobolectricTestRunner.class)
public class UnopenedScreensTest {

	@Test
	public void slideMenuDemoAndNewGoodsPopup() throws Exception {
		DemoBundleActivity demo = Robolectric.buildActivity(DemoBundleActivity.class).setup().get();
		SlideMenu menu = (SlideMenu) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(3, menu.getChildCount());
		// Idling runs the pending layout, so the menu has its size before the touches arrive.
		ShadowLooper.idleMainLooper();
		long t = SystemClock.uptimeMillis();
		// A 240 px drag to the right at a fixed y, starting at x 20 near the left edge and
		// released 300 ms later.
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 300, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 120, 300, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 260, 300, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 260, 300, 0));
		// The menus lie under the content: the right one at index 0, the left one at 1.
		assertEquals(View.VISIBLE, menu.getChildAt(1).getVisibility());
		assertEquals(View.INVISIBLE, menu.getChildAt(0).getVisibility());

		server();
		login(false, "chezhu", "123456");
		GoodsForQuoteNoticeActivity popup = Robolectric.buildActivity(GoodsForQuoteNoticeActivity.class).setup().get();
		ViewPager pager = (ViewPager) popup.findViewById(R.id.push_pager);
		// The popup's pager has five pages, and the first reads 0--.
		assertEquals(5, pager.getAdapter().getCount());
		ShadowLooper.idleMainLooper();
		TextView first = (TextView) pager.getChildAt(0);
		assertEquals("0--", first.getText().toString());
		// The first page has been laid out with a height and fits inside the pager.
		assertTrue(first.getHeight() > 0 && pager.getHeight() >= first.getHeight());
		pager.beginFakeDrag();
		// A left drag of half the pager width moves it to the next page on release; idling for a
		// second lets the settling scroll run, and computeScroll applies its last step.
		pager.fakeDragBy(-pager.getWidth() / 2f);
		pager.endFakeDrag();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		pager.computeScroll();
		assertEquals(1, pager.getCurrentItem());
		TextView second = (TextView) pager.getChildAt(1);
		assertEquals("1--", second.getText().toString());
		// Once settled, the second page's left edge equals the pager's scroll offset, so it fills
		// the view.
		assertEquals(pager.getScrollX(), second.getLeft());
		click(popup, R.id.push_llBack);
		assertTrue(popup.isFinishing());
	}
}
