/*
 * Checks the bottom tab bar shared by the main screens. tab() clicks a grid position, asserts that
 * the current screen finishes and returns the screen it started, so calls chain from one tab to
 * the next. back() sends a back key down and returns whether the screen handled it.
 */
package com.jalrator.hyt.activity.common;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.GridView;

import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.carrier.CarrierToQuoteGoodsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.jalrator.hyt.AppTestSupport.login;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.server;
import static com.jalrator.hyt.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabBarTest {

	/**
	 * pos is passed as both the position and the id of the click, with no item view.
	 */
	static <T extends Activity> T tab(Activity act, int pos, Class<T> cls) {
		((GridView) act.findViewById(R.id.bottom_gridView)).performItemClick(null, pos, pos);
		assertTrue(act.isFinishing());
		return next(act, cls);
	}

	static boolean back(Activity act) {
		return act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void shipperTabsOpenTheirScreensOneAtATime() throws Exception {
		server();
		Activity my = login(true, "huozhu", "123456");
		((GridView) my.findViewById(R.id.bottom_gridView)).performItemClick(null, 2, 2);
		assertNull(shadowOf(my).getNextStartedActivity());
		assertFalse(my.isFinishing());
		SysNoticeActivity notice = tab(my, 1, SysNoticeActivity.class);
		MoreActivity more = tab(notice, 3, MoreActivity.class);
		// From More to the map at position 0 and from there back to MyInfo at 2; each switch
		// finishes the screen it leaves.
		tab(tab(more, 0, BaiduMapActivity.class), 2, MyInfoActivity.class);
	}

	@Test
	public void carrierGoodsTabAndBackTwiceToLeave() throws Exception {
		server();
		Activity my = login(false, "chezhu", "123456");
		SysNoticeActivity notice = tab(my, 1, SysNoticeActivity.class);
		tap(notice, R.id.info_imgBroadcast);
		SysNoticeListActivity sub = next(notice, SysNoticeListActivity.class);
		// Back on a screen opened from a tab screen simply finishes it.
		assertTrue(back(sub));
		assertTrue(sub.isFinishing());
		CarrierToQuoteGoodsListActivity list = tab(notice, 0, CarrierToQuoteGoodsListActivity.class);
		// On a tab screen the first back only shows the exit hint toast and keeps the screen open;
		// the second back finishes it.
		assertTrue(back(list));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(list.isFinishing());
		assertTrue(back(list));
		assertTrue(list.isFinishing());
	}
}
