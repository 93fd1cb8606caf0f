/*
 * Tests the shipper's quote list: reading a carrier's ratings in a dialog, taking a quote and
 * paying it through the Alipay stub, failed or missing payment, paged quotes and ratings, and
 * swiping between the page tabs. The two helpers rely on call order. conclude needs a history list
 * already showing the goods, and returns only after the result has reached that list. bid switches
 * the app's session to a carrier and back to the shipper, so any request made in between acts as
 * the carrier.
 */
package com.jalrator.hyt.activity.shipper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jalrator.hyt.AppTestSupport;
import com.jalrator.hyt.R;
import com.jalrator.hyt.request.CarrierRequestUtil;
import com.jalrator.hyt.request.CommonRequestUtil;
import com.jalrator.hyt.request.ShipperRequestUtil;
import com.jalrator.hyt.view.PageScrollView;
import com.jalrator.hyt.view.RefreshLayout;
import com.jalrator.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.jalrator.hyt.AppTestSupport.alipay;
import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.call;
import static com.jalrator.hyt.AppTestSupport.failedPageThenNext;
import static com.jalrator.hyt.AppTestSupport.login;
import static com.jalrator.hyt.AppTestSupport.newUser;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.paidDeal;
import static com.jalrator.hyt.AppTestSupport.post;
import static com.jalrator.hyt.AppTestSupport.publish;
import static com.jalrator.hyt.AppTestSupport.pull;
import static com.jalrator.hyt.AppTestSupport.quote;
import static com.jalrator.hyt.AppTestSupport.send;
import static com.jalrator.hyt.AppTestSupport.server;
import static com.jalrator.hyt.AppTestSupport.settle;
import static com.jalrator.hyt.AppTestSupport.shipper;
import static com.jalrator.hyt.AppTestSupport.started;
import static com.jalrator.hyt.AppTestSupport.text;
import static com.jalrator.hyt.activity.shipper.GoodsReviewDetailActivityTest.history;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsQuoteListActivityTest {

	/** Opens the quotes of the history row, takes the quote in the given row and waits until the screen closes. */
	static GoodsQuoteListActivity conclude(ListView rows, int row, int quote, int quotes) {
		Activity his = (Activity) rows.getContext();
		shadowOf(rows).performItemClick(row);
		Intent open = started(his);
		// The quote list is built from the started intent so that its result can be handed back to
		// the history screen.
		GoodsQuoteListActivity list = Robolectric.buildActivity(GoodsQuoteListActivity.class, open).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.goodsHis_lvQuote);
		await(() -> lv.getCount() == quotes);
		shadowOf(lv).performItemClick(quote);
		// Picking a quote opens a dialog, and its confirm button takes that quote.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnConfirm).performClick();
		await(list::isFinishing);
		shadowOf(his).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		return list;
	}

	@Test
	public void shipperTakesAQuoteAndPaysItThroughAlipay() throws Exception {
		// An earlier rated deal gives the carrier's rating list an entry for the dialog to show.
		String rated = paidDeal("quoteRater", "旧冰箱", true);
		assertEquals(0, call(l -> new CommonRequestUtil(l).rate(rated, 8, "车主准时送达,服务很好", null)).getResultCode());
		StubServer srv = server();
		shipper(srv, "quoteShipper");
		String id = publish("冰箱", "赵六");
		call(l -> new CommonRequestUtil(l).regist("quoteCarrier", "123456", false));
		srv.approve(srv.userId("quoteCarrier"), true, "");
		// The quotes are 800 and 650. The list puts the lower one first, so the carrier who quoted
		// 800 sits in row 1.
		quote("chezhu", id, "800");
		quote("quoteCarrier", id, "650");
		Activity my = login(true, "quoteShipper", "123456");
		ListView rows = history(my, 1);
		shadowOf(rows).performItemClick(0);
		GoodsQuoteListActivity list = next((Activity) rows.getContext(), GoodsQuoteListActivity.class);
		ListView quotes = (ListView) list.findViewById(R.id.goodsHis_lvQuote);
		await(() -> quotes.getCount() == 2);
		assertEquals("quoteCarrier", text(quotes, 0, R.id.itemQuote_name));
		assertEquals("chezhu", text(quotes, 1, R.id.itemQuote_name));
		assertTrue(text(quotes, 1, R.id.itemQuote_amount).contains("800"));
		shadowOf(quotes).performItemClick(1);
		Dialog rate = ShadowDialog.getLatestDialog();
		assertEquals("李车主", ((TextView) rate.findViewById(R.id.carrierRate_name)).getText().toString());
		ListView rates = (ListView) rate.findViewById(R.id.carrierRate_lvRate);
		await(() -> rates.getCount() > 0);
		assertEquals("车主准时送达,服务很好", text(rates, 0, R.id.itemRate_comment));
		// Cancelling closes the rating dialog without taking the quote.
		rate.findViewById(R.id.dialog_btnCancel).performClick();

		alipay();
		PayTask.setPaid(true);
		try {
			// The quote of 800 in row 1 is taken and paid. The goods leave this segment and appear
			// in progress as waiting to depart, with 800.0 in the deal list.
			conclude(rows, 0, 1, 2);
		} finally {
			PayTask.setPaid(false);
		}
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows.getCount());
		((Activity) rows.getContext()).findViewById(R.id.shipperHis_segDoing).performClick();
		await(() -> rows.getCount() == 1 && text(rows, 0, R.id.lvItem_record_tvStatus).equals("状态:待发车"));
		my.findViewById(R.id.myinfo_llDealInfo).performClick();
		ListView deals = (ListView) next(my, ShipperDealListActivity.class).findViewById(R.id.dealinfo_listview);
		await(() -> deals.getCount() == 1);
		assertEquals("冰箱", text(deals, 0, R.id.shipperPayed_goodName));
		assertEquals("800.0元", text(deals, 0, R.id.shipperPayed_carrierAmount));
	}

	@Test
	public void withoutAlipayOrUnpaidTheDealStaysToBePaid() throws Exception {
		shipper(server(), "quoteShipper2");
		String a = publish("衣柜", "赵六"), b = publish("书架", "赵六");
		quote("chezhu", a, "300");
		quote("chezhu", b, "200");
		ListView rows = history(login(true, "quoteShipper2", "123456"), 2);
		// Before alipay() is called, taking a quote returns 9102 and shows the install-Alipay
		// toast. With Alipay present but unpaid, a different failure toast appears, and both goods
		// wait for payment in the in-progress segment.
		assertEquals(9102, shadowOf(conclude(rows, 0, 0, 1)).getResultCode());
		assertEquals("支付失败:请先安装支付宝后重新支付", ShadowToast.getTextOfLatestToast());
		alipay();
		conclude(rows, 0, 0, 1);
		assertEquals("支付失败,请稍后重新支付", ShadowToast.getTextOfLatestToast());
		((Activity) rows.getContext()).findViewById(R.id.shipperHis_segDoing).performClick();
		await(() -> rows.getCount() == 2 && text(rows, 1, R.id.lvItem_record_tvStatus).equals("状态:待付款"));
	}

	@Test
	public void theQuotePagesFollowADragAfterATabAndAFailedPageOfRatingsEndsLoading() throws Exception {
		StubServer srv = server();
		// The nanoTime suffix gives a new shipper name on each run, so earlier runs leave no goods
		// under it.
		String s = "pageShipper" + System.nanoTime() % 100000000, c = newUser(false);
		srv.approve(srv.userId(c), true, "");
		shipper(srv, s);
		String[] ids = new String[12];
		for (int i = 0; i < 12; i++)
			ids[i] = publish("书柜" + i, "赵六");
		login(false, c, "123456");
		for (String id : ids)
			assertEquals(0, call(l -> new CarrierRequestUtil(l).carrierQuote(id, "100")).getResultCode());
		login(true, s, "123456");
		// Eleven of the twelve goods go through payment notice, shipping, receipt and a score of
		// 8. That gives the carrier eleven ratings, which is one more than the first page of 10.
		// ids[0] keeps its open quote for the list.
		List<String> done = Arrays.asList(ids).subList(1, 12);
		for (String id : done) {
			AppTestSupport.conclude(id);
			post("alipayNotify", "trade_status=TRADE_SUCCESS&total_fee=100&trade_no=T" + id + "&out_trade_no=" + id);
		}
		login(false, c, "123456");
		for (String id : done)
			assertEquals(0, call(l -> new CarrierRequestUtil(l).carrierShipping(id)).getResultCode());
		Activity my = login(true, s, "123456");
		for (String id : done) {
			assertEquals(0, call(l -> new ShipperRequestUtil(l).confirmArrived(id)).getResultCode());
			assertEquals(0, call(l -> new CommonRequestUtil(l).rate(id, 8, "装卸仔细,按时送达", null)).getResultCode());
		}
		ListView rows = history(my, 1);
		shadowOf(rows).performItemClick(0);
		GoodsQuoteListActivity list = next((Activity) rows.getContext(), GoodsQuoteListActivity.class);
		ListView quotes = (ListView) list.findViewById(R.id.goodsHis_lvQuote);
		await(() -> quotes.getCount() == 1);

		// the tab shows the quotes; a drag back by half a page then returns to the goods page
		PageScrollView pages = (PageScrollView) list.findViewById(R.id.pageview);
		// A touch down on the second tab switches to the quotes page. Scrolling back half a page
		// and lifting returns to the goods page, which the first tab's color confirms.
		list.findViewById(R.id.pageIndex_tv2).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		pages.scrollTo(pages.getWidth() / 2, 0);
		pages.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(list.getResources().getColor(R.color.titleBg), ((TextView) list.findViewById(R.id.pageIndex_tv1)).getCurrentTextColor());

		// the shipper signs in elsewhere, so the second page of ratings fails
		shadowOf(quotes).performItemClick(0);
		Dialog rate = ShadowDialog.getLatestDialog();
		ListView rates = (ListView) rate.findViewById(R.id.carrierRate_lvRate);
		await(() -> rates.getCount() == 10);
		post("login", "usertype=2&password=123456&username=" + s);
		((RefreshLayout) rate.findViewById(R.id.carrierRate_refreshLayout)).onScroll(rates, 1, 10, 10);
		assertEquals(1, rates.getFooterViewsCount());
		settle();
		assertEquals(0, rates.getFooterViewsCount());
	}

	/** The carrier bids on the goods in the app's session, which then goes back to the shipper. */
	static void bid(String carrier, String goodsId, String amount, String shipper) {
		// Logging the shipper back in last means the app continues as the shipper after the bid.
		send("login", "username", carrier, "password", "123456", "usertype", "1");
		send("carrierQuote", "goodsId", goodsId, "amount", amount);
		send("login", "username", shipper, "password", "123456", "usertype", "2");
	}

	@Test
	public void aFailedPageLoadsAgainAndTheDialogConcludesTheQuoteItShows() throws Exception {
		StubServer srv = server();
		Activity my = shipper(srv, "quoteShipper3");
		String id = publish("餐桌", "赵六");
		String[] carriers = new String[11];
		// Eleven approved carriers bid 300 to 310, so the first page holds 10 quotes and the
		// retried page adds the 11th.
		for (int i = 0; i < carriers.length; i++) {
			carriers[i] = newUser(false);
			srv.approve(srv.userId(carriers[i]), true, "");
			bid(carriers[i], id, String.valueOf(300 + i), "quoteShipper3");
		}
		ListView rows = history(my, 1);
		shadowOf(rows).performItemClick(0);
		GoodsQuoteListActivity list = next((Activity) rows.getContext(), GoodsQuoteListActivity.class);
		ListView quotes = (ListView) list.findViewById(R.id.goodsHis_lvQuote);
		RefreshLayout refresh = (RefreshLayout) list.findViewById(R.id.goodsHis_refreshLayoutQuote);
		await(() -> quotes.getCount() == 10);
		failedPageThenNext(refresh, quotes, "getQuoteList");
		assertEquals(11, quotes.getCount());

		// A refresh lands while the dialog of the lowest quote is open, and another carrier now bids lower.
		shadowOf(quotes).performItemClick(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		bid(carriers[10], id, "200", "quoteShipper3");
		pull(refresh);
		await(() -> carriers[10].equals(text(quotes, 0, R.id.itemQuote_name)));
		dialog.findViewById(R.id.dialog_btnConfirm).performClick();
		await(list::isFinishing);
		// The deal goes to carriers[0], whose quote of 300 the open dialog showed, even though
		// carriers[10] now leads at 200.
		assertTrue(send("getPayStatus", "goodsId", id).contains("\"carrierId\":\"" + srv.userId(carriers[0]) + "\""));
	}
}
