/*
 * One test walks the shipper's history list through its four segments, the pull-to-refresh and a
 * failed page load followed by a retry. It also checks that each status opens its own screen: a
 * quoted row opens the quote list and a deal opens the deal detail. The goods are set up through
 * direct requests before the list is opened.
 */
package com.jalrator.hyt.activity.shipper;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.jalrator.hyt.R;
import com.jalrator.hyt.request.ShipperRequestUtil;
import com.jalrator.hyt.view.RefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.call;
import static com.jalrator.hyt.AppTestSupport.conclude;
import static com.jalrator.hyt.AppTestSupport.failedPageThenNext;
import static com.jalrator.hyt.AppTestSupport.login;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.publish;
import static com.jalrator.hyt.AppTestSupport.pull;
import static com.jalrator.hyt.AppTestSupport.quote;
import static com.jalrator.hyt.AppTestSupport.server;
import static com.jalrator.hyt.AppTestSupport.settle;
import static com.jalrator.hyt.AppTestSupport.shipper;
import static com.jalrator.hyt.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsHistoryListActivityTest {

	@Test
	public void shipperPagesGoodsByStateAndOpensTheScreenOfEachStatus() throws Exception {
		shipper(server(), "hisShipper");
		// Goods published and then deleted show up only in the failed segment.
		String gone = publish("作废", "甲");
		call(l -> new ShipperRequestUtil(l).deleteGoods(gone));
		String deal = publish("成交", "甲"), quoted = publish("报价", "甲");
		// Thirteen goods are published. The deleted one and the concluded deal leave 11 in the
		// first segment, so the first page shows 10.
		for (int i = 0; i < 10; i++)
			publish("货" + i, "甲");
		quote("chezhu", deal, "500");
		quote("chezhu", quoted, "600");
		Activity my = login(true, "hisShipper", "123456");
		conclude(deal);

		my.findViewById(R.id.myinfo_imgRecord).performClick();
		GoodsHistoryListActivity his = next(my, GoodsHistoryListActivity.class);
		ListView rows = (ListView) his.findViewById(R.id.shipperHis_listview);
		RefreshLayout refresh = (RefreshLayout) his.findViewById(R.id.shipperHis_refreshLayout);
		await(() -> rows.getCount() == 10);
		settle();
		// Goods published after the first load appear only after a refresh, as the newest row at
		// the top.
		publish("新货", "甲");
		pull(refresh);
		await(() -> !refresh.isRefreshing() && "新货".equals(text(rows, 0, R.id.lvItem_record_tvGoodsName)));
		failedPageThenNext(refresh, rows, "getShipperGoodsList");
		// Ten loaded rows plus the new goods plus the second page make 12. The "报价" goods,
		// published before the ten filler goods and the new goods, end up last at row 11.
		assertEquals(12, rows.getCount());
		assertEquals("报价", text(rows, 11, R.id.lvItem_record_tvGoodsName));
		shadowOf(rows).performItemClick(11);
		next(his, GoodsQuoteListActivity.class);

		his.findViewById(R.id.shipperHis_segDoing).performClick();
		await(() -> rows.getCount() == 1 && "成交".equals(text(rows, 0, R.id.lvItem_record_tvGoodsName)));
		shadowOf(rows).performItemClick(0);
		next(his, GoodsConcludeDetailActivity.class);
		his.findViewById(R.id.shipperHis_segOver).performClick();
		// The finished segment is empty, so it shows the no-data view.
		await(() -> rows.getCount() == 0 && his.findViewById(R.id.nodata_ll).getVisibility() == View.VISIBLE);
		his.findViewById(R.id.shipperHis_segFailed).performClick();
		await(() -> rows.getCount() == 1 && "作废".equals(text(rows, 0, R.id.lvItem_record_tvGoodsName)));
	}
}
