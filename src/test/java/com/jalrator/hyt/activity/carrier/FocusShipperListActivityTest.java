package com.jalrator.hyt.activity.carrier;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalrator.hyt.R;
import com.jalrator.hyt.dto.DtoFocusShipper;
import com.jalrator.hyt.request.CarrierRequestUtil;
import com.jalrator.hyt.request.CommonRequestUtil;
import com.jalrator.hyt.view.RefreshLayout;
import com.jalrator.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.jalrator.hyt.AppTestSupport.action;
import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.login;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.row;
import static com.jalrator.hyt.AppTestSupport.text;
import static com.jalrator.hyt.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class FocusShipperListActivityTest {

	static String user(ListAdapter a, int i) {
		return ((DtoFocusShipper) a.getItem(i)).getUserDto().getUsername();
	}

	@Test
	public void pagesTheFollowedShippersAndUnfollowsOne() throws Exception {
		StubServer srv = server();
		String c = "J5车" + System.nanoTime();
		Activity a = new Activity();
		action(a, l -> new CommonRequestUtil(l).regist(c, "123456", false));
		for (int i = 0; i < 10; i++) {
			String s = c + "主" + i;
			action(a, l -> new CommonRequestUtil(l).regist(s, "123456", true));
		}
		Activity my = login(false, c, "123456");
		action(my, l -> new CarrierRequestUtil(l).focusShipper("" + srv.userId("huozhu"), true, ""));
		for (int i = 0; i < 10; i++) {
			String s = c + "主" + i;
			action(my, l -> new CarrierRequestUtil(l).focusShipper("" + srv.userId(s), true, ""));
		}
		my.findViewById(R.id.myinfo_imgFocus).performClick();
		FocusShipperListActivity f = next(my, FocusShipperListActivity.class);
		ListView lv = f.findViewById(R.id.focusshipper_listview);
		await(() -> lv.getAdapter().getCount() == 10);
		((RefreshLayout) f.findViewById(R.id.focusshipper_refreshLayout)).onScroll(lv, 1, 9, 10);
		await(() -> lv.getAdapter().getCount() == 11);
		assertEquals("王货主", text(row(lv, 10), R.id.itemShipper_tvName));

		String first = user(lv.getAdapter(), 0);
		row(lv, 0).findViewById(R.id.itemShipper_delete).performClick();
		await(() -> lv.getAdapter().getCount() == 10);
		assertNotEquals(first, user(lv.getAdapter(), 0));
		ListView again = Robolectric.buildActivity(FocusShipperListActivity.class).setup().get().findViewById(R.id.focusshipper_listview);
		await(() -> again.getAdapter().getCount() == 10);
		assertEquals(c + "主8", user(again.getAdapter(), 0));
	}
}
