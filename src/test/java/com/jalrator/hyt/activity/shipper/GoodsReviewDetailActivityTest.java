/*
 * Tests the detail screen of goods still under review, including reading the goods and their
 * status timeline, and deleting them. It also checks that a delete the server refuses leaves the
 * screen open. The history helper is shared with the other shipper tests and must be called on the
 * my-info screen of a logged-in shipper.
 */
package com.jalrator.hyt.activity.shipper;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.jalrator.hyt.R;
import com.jalrator.hyt.request.ShipperRequestUtil;
import com.jalrator.hyt.view.RefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.call;
import static com.jalrator.hyt.AppTestSupport.click;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.publish;
import static com.jalrator.hyt.AppTestSupport.server;
import static com.jalrator.hyt.AppTestSupport.shipper;
import static com.jalrator.hyt.AppTestSupport.started;
import static com.jalrator.hyt.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsReviewDetailActivityTest {

	/** Opens the history list and waits for its rows. */
	static ListView history(Activity my, int rows) {
		my.findViewById(R.id.myinfo_imgRecord).performClick();
		Activity his = next(my, GoodsHistoryListActivity.class);
		ListView list = (ListView) his.findViewById(R.id.shipperHis_listview);
		// Counting rows alone could match before a reload replaces them, so the helper also waits
		// for the refresh to end.
		await(() -> !((RefreshLayout) his.findViewById(R.id.shipperHis_refreshLayout)).isRefreshing() && list.getCount() == rows);
		return list;
	}

	/**
	 * Opens the title delete action and confirms it in the alert dialog.
	 */
	static void delete(Activity detail) {
		click(detail, R.id.title_imgRight);
		ShadowDialog.getLatestDialog().findViewById(R.id.alertDialog_btnOK).performClick();
	}

	@Test
	public void shipperReadsGoodsUnderReviewAndDeletesThem() throws Exception {
		Activity my = shipper(server(), "reviewShipper");
		publish("沙发", "王五");
		ListView rows = history(my, 1);
		Activity his = (Activity) rows.getContext();
		shadowOf(rows).performItemClick(0);
		Intent open = started(his);
		// The detail screen is built from the started intent so its result can be handed back to
		// the list.
		GoodsReviewDetailActivity detail = Robolectric.buildActivity(GoodsReviewDetailActivity.class, open).setup().get();
		assertEquals("沙发", text(detail, R.id.goodsHis_tvGoodsName));
		assertEquals("西单北大街2号", text(detail, R.id.goodsHis_tvSToAddress));
		assertEquals("王五", text(detail, R.id.goodsHis_tvReciever));
		assertEquals("待竞价", text(detail, R.id.goodsHis_tvStatus));
		ListView timeline = (ListView) detail.findViewById(R.id.goodsHis_lvStatus);
		// The timeline adapter is set in the background, so the wait checks for it before counting
		// rows.
		await(() -> timeline.getAdapter() != null && timeline.getCount() == 1);
		assertEquals("待竞价", text(timeline, 0, R.id.itemStatus_tvStatus));

		delete(detail);
		await(detail::isFinishing);
		// A successful delete closes the screen with 9100. After the result reaches the list, the
		// goods leave the first segment and appear under the failed segment.
		assertEquals(9100, shadowOf(detail).getResultCode());
		shadowOf(his).receiveResult(open, 9100, shadowOf(detail).getResultIntent());
		assertEquals(0, rows.getCount());
		his.findViewById(R.id.shipperHis_segFailed).performClick();
		await(() -> rows.getCount() == 1 && "沙发".equals(text(rows, 0, R.id.lvItem_record_tvGoodsName)));
	}

	@Test
	public void aDeleteTheServerRefusesKeepsTheScreenOpen() throws Exception {
		Activity my = shipper(server(), "reviewShipper2");
		String id = publish("茶几", "王五");
		ListView rows = history(my, 1);
		shadowOf(rows).performItemClick(0);
		Activity detail = next((Activity) rows.getContext(), GoodsReviewDetailActivity.class);
		// The goods are deleted directly first, so the screen's own delete is refused. The screen
		// shows the cannot-delete toast and stays open.
		call(l -> new ShipperRequestUtil(l).deleteGoods(id));
		delete(detail);
		await(() -> "该货物不能删除".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(detail.isFinishing());
	}
}
