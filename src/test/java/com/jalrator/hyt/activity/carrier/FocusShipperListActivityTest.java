/*
 * Tests the carrier's followed-shippers screen: paging, unfollowing, and leaving while requests
 * are still outstanding. A fresh carrier follows one existing shipper and then ten new ones. The
 * first page therefore holds the ten newest, and the older follow arrives with page two. `user`
 * reads a row's username from its adapter item.
 */
package com.jalrator.hyt.activity.carrier;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalrator.hyt.R;
import com.jalrator.hyt.dto.DtoFocusShipper;
import com.jalrator.hyt.request.CarrierRequestUtil;
import com.jalrator.hyt.view.RefreshLayout;
import com.jalrator.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.call;
import static com.jalrator.hyt.AppTestSupport.closeBeforeReply;
import static com.jalrator.hyt.AppTestSupport.failedPageThenNext;
import static com.jalrator.hyt.AppTestSupport.login;
import static com.jalrator.hyt.AppTestSupport.newUser;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.row;
import static com.jalrator.hyt.AppTestSupport.server;
import static com.jalrator.hyt.AppTestSupport.settle;
import static com.jalrator.hyt.AppTestSupport.tap;
import static com.jalrator.hyt.AppTestSupport.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FocusShipperListActivityTest {

	static String user(ListAdapter a, int i) {
		return ((DtoFocusShipper) a.getItem(i)).getUserDto().getUsername();
	}

	@Test
	public void pagesTheFollowedShippersAndUnfollowsOne() throws Exception {
		StubServer srv = server();
		Activity my = login(false, newUser(false), "123456");
		// Followed first, so with 11 follows and 10 per page this is the one row only the second
		// page brings.
		call(l -> new CarrierRequestUtil(l).focusShipper("" + srv.userId("huozhu"), true, ""));
		String[] shippers = new String[10];
		for (int i = 0; i < 10; i++) {
			String s = shippers[i] = newUser(true);
			call(l -> new CarrierRequestUtil(l).focusShipper("" + srv.userId(s), true, ""));
		}
		tap(my, R.id.myinfo_imgFocus);
		FocusShipperListActivity f = next(my, FocusShipperListActivity.class);
		ListView lv = f.findViewById(R.id.focusshipper_listview);
		await(() -> lv.getAdapter().getCount() == 10);
		RefreshLayout more = f.findViewById(R.id.focusshipper_refreshLayout);
		failedPageThenNext(more, lv, "getFocusShipperList");
		// Row 10 is the first row of the second page.
		assertEquals("王货主", text(row(lv, 10), R.id.itemShipper_tvName));

		// Newest follow first: the last of the ten new shippers leads.
		assertEquals(shippers[9], user(lv.getAdapter(), 0));
		row(lv, 0).findViewById(R.id.itemShipper_delete).performClick();
		// Unfollowing drops the count from 11 to 10 and moves the next newest shipper to the top.
		await(() -> lv.getAdapter().getCount() == 10);
		assertEquals(shippers[8], user(lv.getAdapter(), 0));
		// A fresh screen reloads from the server, showing the unfollow was saved and not only
		// removed from the adapter.
		ListView again = Robolectric.buildActivity(FocusShipperListActivity.class).setup().get().findViewById(R.id.focusshipper_listview);
		await(() -> again.getAdapter().getCount() == 10);
		assertEquals(shippers[8], user(again.getAdapter(), 0));

		// leaving before the list or a delete is answered
		closeBeforeReply(FocusShipperListActivity.class, null);
		// A fourth screen is built with its controller kept, so it can be destroyed right after a
		// delete is clicked.
		ActivityController<FocusShipperListActivity> c = Robolectric.buildActivity(FocusShipperListActivity.class).setup();
		ListView last = c.get().findViewById(R.id.focusshipper_listview);
		await(() -> last.getAdapter().getCount() == 10);
		// The delete click and the destroy run while this thread holds the stub server's monitor.
		// `settle` afterwards lets the delete's reply be handled against the destroyed screen.
		synchronized (srv) {
			row(last, 0).findViewById(R.id.itemShipper_delete).performClick();
			c.destroy();
		}
		settle();
	}
}
