/*
 * Feeds push-service notification broadcasts to the app and checks what they change. push() builds
 * the broadcast with a description and a JSON custom content whose pushType selects the handling.
 * One test covers an approval push, which must mark the logged-in carrier verified, finish the
 * open account screen and show a toast. It also covers an addGoods push, which must bring new
 * goods into the open goods list. The other test sends pushes before any login and while the only
 * screen is paused.
 */
package com.jalrator.hyt.service;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.android.pushservice.PushConstants;
import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.carrier.AccountCarrierActivity;
import com.jalrator.hyt.activity.carrier.CarrierToQuoteGoodsListActivity;
import com.jalrator.hyt.dto.DtoGoods;
import com.jalrator.hyt.util.UserStatus;
import com.jalrator.stubserver.StubServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.CookieHandler;
import java.net.CookieManager;

import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.login;
import static com.jalrator.hyt.AppTestSupport.newUser;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.post;
import static com.jalrator.hyt.AppTestSupport.server;
import static com.jalrator.hyt.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaiduPushMessageReceiverTest {

	/** A notification as the push service delivers it to the app. */
	static void push(String description, String custom) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushConstants.ACTION_RECEIVE).setPackage("com.jalrator.hyt")
				.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_NOTIFICATION_ARRIVED)
				.putExtra(PushConstants.EXTRA_DESCRIPTION, description).putExtra(PushConstants.EXTRA_CUSTOM_CONTENT, custom));
		// The broadcast is delivered through the main looper, so without idling, the receiver and
		// anything it posts would still be queued when the assertions run.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void bindingApprovalAndNewGoodsPushes() throws Exception {
		final StubServer srv = server();
		final String name = newUser(false);
		Activity my = login(false, name, "123456");
		// Pushes are only meaningful once the app's push user id matches the one the stub server
		// holds for this user, so the test waits for that binding first.
		await(() -> BaseApp.pushUserId != null && BaseApp.pushUserId.equals(srv.getPushUserId(srv.userId(name))));

		tap(my, R.id.myinfo_imgAccount);
		AccountCarrierActivity acc = next(my, AccountCarrierActivity.class);
		// The server state is changed before the push is delivered, matching the order in which
		// the two happen.
		srv.approve(srv.userId(name), true, "资料齐全");
		push("您的认证已通过", "{\"pushType\":\"approval\",\"approval\":true}");
		assertEquals(UserStatus.Verified.toString(), BaseApp.dtoAccount.getUserCarrier().getStatus());
		assertTrue(acc.isFinishing());
		// The toast joins the push description and a second line with a newline.
		assertEquals("您的认证已通过\n请重新查看个人信息", ShadowToast.getTextOfLatestToast());

		((GridView) my.findViewById(R.id.bottom_gridView)).performItemClick(null, 0, 0);
		// Grid item 0 opens the list of goods to quote; the null view and id 0 are all
		// performItemClick needs to reach the grid's listener.
		final CarrierToQuoteGoodsListActivity list = next(my, CarrierToQuoteGoodsListActivity.class);
		// Waiting until the no-data view is no longer GONE means the first load has finished with
		// nothing to show, so only the later push can bring the new goods.
		await(() -> list.findViewById(R.id.nodata_ll).getVisibility() != View.GONE);
		// nanoTime makes the goods name unique, so goods left over from earlier runs cannot
		// satisfy the final check.
		String goods = "新到货源" + System.nanoTime();
		// A separate CookieManager gives these direct posts their own shipper session. It is reset
		// to null in finally so that the cookie handler does not stay installed for later
		// requests.
		CookieHandler.setDefault(new CookieManager());
		try {
			post("login", "username=huozhu&password=123456&usertype=2");
			post("addGoods", "goods.goodsName=" + goods + "&goods.sendDateTime=2099-01-01 08:00:00&goods.askReachDateTime=2099-01-02 08:00:00"
					+ "&goods.startLatitude=39.91&goods.startLongitude=116.41&goods.stopLatitude=31.23&goods.stopLongitude=121.47"
					+ "&goods.startAddress=北京&goods.stopAddress=上海&goods.weight=100&goods.amount=1&goods.distance=1200");
		} finally {
			CookieHandler.setDefault(null);
		}
		push("有新的货源", "{\"pushType\":\"addGoods\"}");
		final ListView lv = (ListView) list.findViewById(R.id.goodquote_listview);
		// After the addGoods push, the list must reload and put the new goods first in its
		// adapter.
		await(() -> lv.getAdapter().getCount() > 0 && goods.equals(((DtoGoods) lv.getAdapter().getItem(0)).getGoodsName()));
	}

	@Test
	public void pushesWithNoScreenInFront() throws Exception {
		server();
		// the push starts the app: nobody has logged in and no screen is open
		push("您的认证已通过", "{\"pushType\":\"approval\",\"approval\":true}");
		push("有新的货源", "{\"pushType\":\"addGoods\"}");
		Activity my = login(false, newUser(false), "123456");
		// the app goes to the background
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(my);
		// The approval push arrives while the only screen is paused, and it must still update the
		// stored account status.
		push("您的认证已通过", "{\"pushType\":\"approval\",\"approval\":true}");
		assertEquals(UserStatus.Verified.toString(), BaseApp.dtoAccount.getUserCarrier().getStatus());
	}
}
