/*
 * Tests the shipper's deal-detail screen across a deal's life: paying through the Alipay stub,
 * waiting for the carrier to ship, the two receipt actions, rating and reading both sides'
 * ratings. The rows and opened fields carry state between helpers, so the order is fixed: assign
 * rows from history first, then call open, which records the intent it started, then act through
 * menu or rate, and finally call back, which hands the result to that same list. Result codes come
 * back from back so the test can assert them.
 */
package com.jalrator.hyt.activity.shipper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
import com.jalrator.hyt.request.CarrierRequestUtil;
import com.jalrator.hyt.request.CommonRequestUtil;
import com.jalrator.hyt.view.ViewStarScore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.jalrator.hyt.AppTestSupport.alipay;
import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.call;
import static com.jalrator.hyt.AppTestSupport.click;
import static com.jalrator.hyt.AppTestSupport.deal;
import static com.jalrator.hyt.AppTestSupport.login;
import static com.jalrator.hyt.AppTestSupport.started;
import static com.jalrator.hyt.AppTestSupport.text;
import static com.jalrator.hyt.activity.shipper.GoodsReviewDetailActivityTest.history;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsConcludeDetailActivityTest {
	/**
	 * The history list that open and back use. It must be set before either is called.
	 */
	ListView rows;
	/**
	 * The intent open last started. back needs it to route the result to the list.
	 */
	Intent opened;

	/** Opens the first row of the history segment. */
	GoodsConcludeDetailActivity open(int segment) {
		Activity his = (Activity) rows.getContext();
		his.findViewById(segment).performClick();
		await(() -> rows.getCount() == 1);
		shadowOf(rows).performItemClick(0);
		opened = started(his);
		GoodsConcludeDetailActivity d = Robolectric.buildActivity(GoodsConcludeDetailActivity.class, opened).setup().get();
		// For goods with status 6 or above, the screen loads a rating in the background, so open
		// waits for dtoGoodsRate before returning it.
		if (d.goods.getStatus() >= 6)
			await(() -> d.dtoGoodsRate != null);
		return d;
	}

	/**
	 * Opens the title menu and clicks the popup child at the given index.
	 */
	static void menu(Activity detail, int item) {
		click(detail, R.id.title_imgRight);
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(item).performClick();
	}

	/** Waits until the screen closes and hands its result to the history list. */
	int back(Activity detail) {
		// Returns the result code after handing the result to the history list, so that the list
		// refreshes before the test asserts on it.
		await(detail::isFinishing);
		shadowOf((Activity) rows.getContext()).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		return shadowOf(detail).getResultCode();
	}

	/** Rates from the title menu's rating dialog. */
	static void rate(Activity detail, String comment) {
		// The rating dialog comes from the first menu entry. The score is set to 8 before
		// confirming.
		menu(detail, 0);
		Dialog rate = ShadowDialog.getLatestDialog();
		((TextView) rate.findViewById(R.id.rate_input)).setText(comment);
		((ViewStarScore) rate.findViewById(R.id.rate_ratingBar)).setScore(8);
		rate.findViewById(R.id.dialog_btnConfirm).performClick();
	}

	@Test
	public void shipperPaysConfirmsReceiptAndRatesTheCarrier() throws Exception {
		String id = deal("dealShipper", "洗衣机", "400");
		rows = history(BaseApp.topActivity, 0);
		GoodsConcludeDetailActivity d = open(R.id.shipperHis_segDoing);
		assertEquals("400.0", text(d, R.id.goodsHis_tvCAmount));
		assertEquals("chezhu", text(d, R.id.goodsHis_tvCarrier));
		assertEquals("13900000002", text(d, R.id.goodsHis_tvCarrierTel));
		// PayTask.setPaid(true) makes the stubbed payment succeed. The finally block resets it so
		// an exception here cannot leave later tests paying.
		alipay();
		PayTask.setPaid(true);
		try {
			menu(d, 0);
			back(d);
		} finally {
			PayTask.setPaid(false);
		}
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

		login(false, "chezhu", "123456");
		assertEquals(0, call(l -> new CarrierRequestUtil(l).carrierShipping(id)).getResultCode());
		rows = history(login(true, "dealShipper", "123456"), 0);
		d = open(R.id.shipperHis_segDoing);
		assertEquals("待收货", text(d, R.id.goodsHis_tvStatus));
		menu(d, 0);
		// The first menu action on goods awaiting receipt returns 9106 and the status becomes
		// delayed receipt. The same action again returns 9105 and the goods leave the in-progress
		// segment.
		assertEquals(9106, back(d));
		d = open(R.id.shipperHis_segDoing);
		assertEquals("延迟收货", text(d, R.id.goodsHis_tvStatus));
		menu(d, 0);
		assertEquals(9105, back(d));
		assertEquals(0, rows.getCount());

		d = open(R.id.shipperHis_segOver);
		// A second screen built from the same intent before rating becomes stale. Its later rating
		// attempt is refused by the server, and that screen stays open.
		GoodsConcludeDetailActivity stale = Robolectric.buildActivity(GoodsConcludeDetailActivity.class, opened).setup().get();
		rate(d, "很好");
		// The two-character comment falls under the ten-character minimum. The next comment has
		// eleven characters, counting the comma.
		assertEquals("评价内容不能少于10个字哦", ShadowToast.getTextOfLatestToast());
		rate(d, "车主准时送达,服务很好");
		assertEquals(9107, back(d));
		assertEquals("状态:已评价", text(rows, 0, R.id.lvItem_record_tvStatus));
		await(() -> stale.dtoGoodsRate != null);
		rate(stale, "再评价一次车主的服务");
		await(() -> "已经评价过了".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(stale.isFinishing());

		login(false, "chezhu", "123456");
		// After the carrier rates the shipper, the dialog shows both comments side by side.
		assertEquals(0, call(l -> new CommonRequestUtil(l).rate(id, 10, "货主很守时,装货顺利", null)).getResultCode());
		rows = history(login(true, "dealShipper", "123456"), 0);
		d = open(R.id.shipperHis_segOver);
		menu(d, 0);
		Dialog rate = ShadowDialog.getLatestDialog();
		assertEquals("车主准时送达,服务很好", ((TextView) rate.findViewById(R.id.rate_tvMyRate)).getText().toString());
		assertEquals("货主很守时,装货顺利", ((TextView) rate.findViewById(R.id.rate_tvUserRate)).getText().toString());
	}
}
