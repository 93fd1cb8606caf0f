/*
 * Tests the carrier's history of quoted goods against a stub server. Each test seeds goods through
 * the request helpers, signs in as the carrier and opens the list from the profile screen. The
 * first test then walks the four segments; the second checks that a failed next page can be
 * requested again. The helpers all read the `list` field, so they work only after a test has set
 * it. `review` picks a segment and opens one goods' review screen, and `back` hands that screen's
 * result to the list by hand, through the list's `onActivityResult`.
 */
package com.jalrator.hyt.activity.carrier;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.jalrator.hyt.R;
import com.jalrator.hyt.request.CarrierRequestUtil;
import com.jalrator.hyt.request.ShipperRequestUtil;
import com.jalrator.hyt.view.RefreshLayout;
import com.jalrator.libfhcdialog.CustomViewDialog;
import com.jalrator.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.call;
import static com.jalrator.hyt.AppTestSupport.closeBeforeReply;
import static com.jalrator.hyt.AppTestSupport.confirmInput;
import static com.jalrator.hyt.AppTestSupport.failedPageThenNext;
import static com.jalrator.hyt.AppTestSupport.login;
import static com.jalrator.hyt.AppTestSupport.menu;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.paidDeal;
import static com.jalrator.hyt.AppTestSupport.publish;
import static com.jalrator.hyt.AppTestSupport.quote;
import static com.jalrator.hyt.AppTestSupport.server;
import static com.jalrator.hyt.AppTestSupport.shipper;
import static com.jalrator.hyt.AppTestSupport.tap;
import static com.jalrator.hyt.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarrierMyQuotedListActivityTest {
	/**
	 * Set by each test before any helper runs; `index`, `review`, `back` and `status` all read it.
	 */
	CarrierMyQuotedListActivity list;

	/**
	 * Linear search of the list's loaded data by goods id. It returns -1 when the goods is not in
	 * the current segment or page, which callers treat as "not shown yet".
	 */
	int index(String id) {
		for (int i = 0; i < list.mlistData.size(); i++)
			if (list.mlistData.get(i).getId().equals(id))
				return i;
		return -1;
	}

	/** Shows the segment, opens the goods' review screen. */
	CarrierQuoteReviewActivity review(int segment, String id) {
		((RadioButton) list.findViewById(segment)).setChecked(true);
		// Checking a segment reloads its data asynchronously, so the row position is read only
		// once the goods has arrived.
		await(() -> index(id) >= 0);
		((ListView) list.findViewById(R.id.carrierHisList_listview)).performItemClick(null, index(id), 0);
		return next(list, CarrierQuoteReviewActivity.class);
	}

	/** The review screen closes and hands its result to the list. */
	void back(CarrierQuoteReviewActivity review) {
		// Robolectric does not deliver the result on its own. The request intent names the review
		// class, and the code and data are whatever the review screen set before finishing.
		await(review::isFinishing);
		shadowOf(list).receiveResult(new Intent(list, CarrierQuoteReviewActivity.class), shadowOf(review).getResultCode(), shadowOf(review).getResultIntent());
	}

	String status(String id) {
		// Passes `index(id)` unchecked, so call this only once the goods is in the list; a missing
		// goods would give row -1.
		return text((ListView) list.findViewById(R.id.carrierHisList_listview), index(id), R.id.lvItem_record_tvStatus);
	}

	@Test
	public void requotesStartsTransportAndRatesFromTheFourSegments() throws Exception {
		StubServer srv = server();
		// The nanosecond suffix keeps the four shipper accounts (`a` to `d`) unique on a server
		// that outlives one run.
		String u = "j3" + System.nanoTime();
		shipper(srv, u + "a");
		String open = publish("J3报价", "孙七");
		quote("chezhu", open, "300");
		// Both deals are already paid, and the boolean alone tells them apart. `paid` is later
		// expected in the ongoing segment, `done` in the finished one, where it is rated.
		String paid = paidDeal(u + "b", "J3已付", false), done = paidDeal(u + "c", "J3已收", true);
		shipper(srv, u + "d");
		String lost = publish("J3删除", "孙七");
		quote("chezhu", lost, "300");
		login(true, u + "d", "123456");
		// Deleting the quoted goods as its shipper is what puts it in the failed segment checked
		// at the end.
		call(l -> new ShipperRequestUtil(l).deleteGoods(lost));
		Activity my = login(false, "chezhu", "123456");
		tap(my, R.id.myinfo_imgRecord);
		list = next(my, CarrierMyQuotedListActivity.class);

		CarrierQuoteReviewActivity r = review(R.id.carrierHis_segNotOver, open);
		assertEquals("待应价", text(r, R.id.goodsHis_tvStatus));
		menu(r, 0);
		confirmInput("280");
		back(r);
		// The new price of 280 appears only after the list reloads on the returned result, hence
		// the wait on `getMyQuote` rather than an immediate check.
		await(() -> index(open) >= 0 && "280".equals(list.mlistData.get(index(open)).getMyQuote("")));

		r = review(R.id.carrierHis_segDoing, paid);
		menu(r, 0);
		back(r);
		// Result code 4 is the same value the row's status is awaited to reach below.
		assertEquals(4, shadowOf(r).getResultCode());
		assertEquals("状态:待收货", status(paid));
		((RadioButton) list.findViewById(R.id.carrierHis_segNotOver)).setChecked(true);
		await(() -> index(open) >= 0);
		((RadioButton) list.findViewById(R.id.carrierHis_segDoing)).setChecked(true);
		// Switching to the other segment and back forces a fresh load, which must carry the
		// server's status 4 and not only the locally updated row text.
		await(() -> index(paid) >= 0 && list.mlistData.get(index(paid)).getStatus() == 4);

		CarrierQuoteReviewActivity rate = review(R.id.carrierHis_segOver, done);
		// The menu item is tapped repeatedly until the rating dialog appears, since a tap before
		// the screen has loaded may not open it.
		await(() -> {
			menu(rate, 0);
			return ShadowDialog.getLatestDialog() instanceof CustomViewDialog;
		});
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.rate_input)).setText("货主很守时,装货顺利,推荐");
		d.findViewById(R.id.dialog_btnConfirm).performClick();
		await(rate::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

		// Opening the review serves only to load the failed segment and find the deleted goods
		// there; the returned screen is not checked.
		review(R.id.carrierHis_segFailed, lost);
		assertEquals("未成交", status(lost));
	}

	@Test
	public void aFailedNextPageCanBeAskedAgain() throws Exception {
		shipper(server(), "j3p" + System.nanoTime());
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < 11; i++)
			ids.add(publish("J3批" + i, "孙七"));
		Activity my = login(false, "chezhu", "123456");
		for (String id : ids)
			assertEquals(0, call(l -> new CarrierRequestUtil(l).carrierQuote(id, "300")).getResultCode());
		tap(my, R.id.myinfo_imgRecord);
		list = next(my, CarrierMyQuotedListActivity.class);
		ListView lv = list.findViewById(R.id.carrierHisList_listview);
		// With 10 rows per page, the 11 quotes leave exactly one goods for the page that
		// `failedPageThenNext` requests.
		await(() -> lv.getAdapter().getCount() == 10);
		RefreshLayout more = list.findViewById(R.id.carrierHisList_refreshLayout);
		failedPageThenNext(more, lv, "getCarrierGoodsHisList");

		closeBeforeReply(CarrierMyQuotedListActivity.class, null);
	}
}
