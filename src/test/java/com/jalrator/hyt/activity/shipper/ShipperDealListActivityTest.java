/*
 * Checks the shipper's list of paid deals. One deal is paid through AlipayUtils with PayTask
 * forced to report success. The list screen must then show that deal's goods name, both amounts,
 * pay type, a non-empty payment key and the pay icon. Ten more deals are then quoted, concluded
 * and confirmed by posting the server's payment notification, so the list needs a second page.
 * failedPageThenNext then drives the loading of that page through the refresh layout.
 */
package com.jalrator.hyt.activity.shipper;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
import com.jalrator.hyt.request.CommonRequestUtil;
import com.jalrator.hyt.view.RefreshLayout;
import com.jalrator.libalipay.AlipayUtils;
import com.jalrator.libalipay.PayResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.call;
import static com.jalrator.hyt.AppTestSupport.conclude;
import static com.jalrator.hyt.AppTestSupport.deal;
import static com.jalrator.hyt.AppTestSupport.failedPageThenNext;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.post;
import static com.jalrator.hyt.AppTestSupport.publish;
import static com.jalrator.hyt.AppTestSupport.send;
import static com.jalrator.hyt.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShipperDealListActivityTest {

	@Test
	public void shipperSeesPaidDealsWithPayTypeAndKey() throws Exception {
		String id = deal("payShipper", "空调", "350");
		Activity my = BaseApp.topActivity;
		AlipayUtils.init("partner", "seller", BaseApp.getAlipayNoticeUrl());
		String order = AlipayUtils.createOrderInfo(id, "空调", "", "350");
		// The signature comes from the server's alipaySign response message, so the order string
		// has to be built before it is requested.
		String sign = call(l -> new CommonRequestUtil(l).alipaySign(order)).getResultMsg();
		// A one-element array lets the lambda, which can only capture effectively final locals,
		// hand the result back to the test.
		final PayResult[] paid = new PayResult[1];
		// The forced success is switched off again in finally, so a failed wait cannot leave later
		// tests with a PayTask that always pays.
		PayTask.setPaid(true);
		try {
			AlipayUtils.startPay(my, order, sign, r -> paid[0] = r);
			await(() -> paid[0] != null);
		} finally {
			PayTask.setPaid(false);
		}
		assertEquals("9000", paid[0].getResultStatus());

		my.findViewById(R.id.myinfo_llDealInfo).performClick();
		ListView rows = (ListView) next(my, ShipperDealListActivity.class).findViewById(R.id.dealinfo_listview);
		await(() -> rows.getCount() == 1);
		assertEquals("空调", text(rows, 0, R.id.shipperPayed_goodName));
		// The two amounts are formatted differently: the carrier's is rendered from a floating
		// value, so 350 shows as 350.0, while the shipper's own amount has no decimal part.
		assertEquals("500元", text(rows, 0, R.id.shipperPayed_myAmount));
		assertEquals("350.0元", text(rows, 0, R.id.shipperPayed_carrierAmount));
		assertEquals("支付宝", text(rows, 0, R.id.shipperPayed_payType));
		assertFalse(text(rows, 0, R.id.shipperPayed_payKey).isEmpty());
		// getView is given a null convertView so that a fresh row is built. Its icon's drawable
		// can then be traced back to its resource id through the shadow.
		ImageView icon = (ImageView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.shipperPayed_imgHead);
		assertEquals(R.drawable.alipay, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// Ten more paid deals give the list a second page.
		String[] more = new String[10];
		for (int i = 0; i < more.length; i++)
			more[i] = publish("风扇" + i, "孙七");
		// Sessions are switched by logging in through send: the usertype 1 account quotes 100 on
		// each new goods, then payShipper with usertype 2 logs back in to conclude and pay them.
		send("login", "username", "chezhu", "password", "123456", "usertype", "1");
		for (String g : more)
			send("carrierQuote", "goodsId", g, "amount", "100");
		send("login", "username", "payShipper", "password", "123456", "usertype", "2");
		for (String g : more) {
			conclude(g);
			// Each deal is marked paid by posting a successful trade notification whose
			// out_trade_no is the goods id.
			post("alipayNotify", "out_trade_no=" + g + "&trade_no=T" + g + "&trade_status=TRADE_SUCCESS&total_fee=100");
		}
		my.findViewById(R.id.myinfo_llDealInfo).performClick();
		ShipperDealListActivity list = next(my, ShipperDealListActivity.class);
		ListView all = (ListView) list.findViewById(R.id.dealinfo_listview);
		RefreshLayout refresh = (RefreshLayout) list.findViewById(R.id.dealinfo_refreshLayout);
		// Only 10 of the 11 paid deals show at first, so the eleventh must come from the next
		// page, loaded in the following step.
		await(() -> all.getCount() == 10);
		failedPageThenNext(refresh, all, "getShipperDealList");
		assertEquals(11, all.getCount());
	}
}
