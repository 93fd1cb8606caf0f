/*
 * Checks the carrier's deal list of pay notices: one deal that was paid and delivered and for
 * which the server then pays the carrier, and eleven paid deals that fill more than one page. Both
 * tests log in as the seed carrier chezhu, whose quotes are the ones accepted, and open the list
 * from My info; the second test fails the next page once through answer and expects a retry to
 * bring it.
 */
package com.jalrator.hyt.activity.carrier;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
import com.jalrator.hyt.request.CarrierRequestUtil;
import com.jalrator.hyt.view.RefreshLayout;
import com.jalrator.libalipay.AlipayUtils;
import com.jalrator.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.call;
import static com.jalrator.hyt.AppTestSupport.click;
import static com.jalrator.hyt.AppTestSupport.closeBeforeReply;
import static com.jalrator.hyt.AppTestSupport.conclude;
import static com.jalrator.hyt.AppTestSupport.failedPageThenNext;
import static com.jalrator.hyt.AppTestSupport.login;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.paidDeal;
import static com.jalrator.hyt.AppTestSupport.publish;
import static com.jalrator.hyt.AppTestSupport.row;
import static com.jalrator.hyt.AppTestSupport.server;
import static com.jalrator.hyt.AppTestSupport.shipper;
import static com.jalrator.hyt.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CarrierDealListActivityTest {

	@Test
	public void listsThePayNoticesWithPayTimeAndKey() throws Exception {
		StubServer srv = server();
		// With received true the deal goes through payment, shipping and confirmed arrival before
		// payCarrier runs on the server.
		String id = paidDeal("j4" + System.nanoTime(), "J4货", true);
		assertTrue(srv.payCarrier(id));
		Activity my = login(false, "chezhu", "123456");
		click(my, R.id.myinfo_llDealInfo);
		CarrierDealListActivity deals = next(my, CarrierDealListActivity.class);
		ListView lv = deals.findViewById(R.id.dealinfo_listview);
		await(() -> lv.getAdapter().getCount() > 0);
		View r = row(lv, 0);
		assertEquals("J4货", text(r, R.id.carrierPayed_goodName));
		// The 300 paid shows with one decimal place and the unit.
		assertEquals("300.0元", text(r, R.id.carrierPayed_payAmount));
		// The pay time must be a full date and time to the second.
		assertTrue(text(r, R.id.carrierPayed_payTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(text(r, R.id.carrierPayed_payKey).startsWith("PO"));
	}

	@Test
	public void aFailedNextPageCanBeAskedAgain() throws Exception {
		// eleven goods of one shipper that chezhu wins and is paid for: two pages of notices
		String user = "j4p" + System.nanoTime();
		shipper(server(), user);
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < 11; i++)
			ids.add(publish("J4批" + i, "孙七"));
		login(false, "chezhu", "123456");
		for (String id : ids)
			assertEquals(0, call(l -> new CarrierRequestUtil(l).carrierQuote(id, "300")).getResultCode());
		login(true, user, "123456");
		// While set, PayTask reports every payment as made; it is turned off after the loop so
		// later tests do not see it on.
		PayTask.setPaid(true);
		AlipayUtils.init("partner", "seller", BaseApp.getAlipayNoticeUrl());
		for (String id : ids) {
			// Each goods is concluded and then paid in turn as the logged-in shipper; waiting for
			// each pay result keeps the payments one at a time.
			conclude(id);
			String[] paid = new String[1];
			AlipayUtils.startPay(BaseApp.topActivity, AlipayUtils.createOrderInfo(id, "J4批", "", "300"), "sign", r -> paid[0] = r.getResultStatus());
			await(() -> paid[0] != null);
		}
		PayTask.setPaid(false);

		Activity my = login(false, "chezhu", "123456");
		click(my, R.id.myinfo_llDealInfo);
		CarrierDealListActivity deals = next(my, CarrierDealListActivity.class);
		ListView lv = deals.findViewById(R.id.dealinfo_listview);
		// Ten rows is the first full page; the eleventh is on page two, which failedPageThenNext
		// loads after one failed try.
		await(() -> lv.getAdapter().getCount() == 10);
		RefreshLayout more = deals.findViewById(R.id.dealinfo_refreshLayout);
		failedPageThenNext(more, lv, "getPayTaskList");

		// Opens the list again and closes it before the server answers, so the late reply reaches
		// a destroyed screen.
		closeBeforeReply(CarrierDealListActivity.class, null);
	}
}
