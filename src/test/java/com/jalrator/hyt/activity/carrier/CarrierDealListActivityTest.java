package com.jalrator.hyt.activity.carrier;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.jalrator.hyt.R;
import com.jalrator.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.click;
import static com.jalrator.hyt.AppTestSupport.login;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.paidDeal;
import static com.jalrator.hyt.AppTestSupport.row;
import static com.jalrator.hyt.AppTestSupport.server;
import static com.jalrator.hyt.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CarrierDealListActivityTest {

	@Test
	public void listsThePayNoticesWithPayTimeAndKey() throws Exception {
		StubServer srv = server();
		String id = paidDeal("j4" + System.nanoTime(), "J4货", true);
		assertTrue(srv.payCarrier(id));
		Activity my = login(false, "chezhu", "123456");
		click(my, R.id.myinfo_llDealInfo);
		CarrierDealListActivity deals = next(my, CarrierDealListActivity.class);
		ListView lv = deals.findViewById(R.id.dealinfo_listview);
		await(() -> lv.getAdapter().getCount() > 0);
		View r = row(lv, 0);
		assertEquals("J4货", text(r, R.id.carrierPayed_goodName));
		assertEquals("300.0元", text(r, R.id.carrierPayed_payAmount));
		assertTrue(text(r, R.id.carrierPayed_payTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(text(r, R.id.carrierPayed_payKey).startsWith("PO"));
	}
}
