package com.jalrator.hyt.activity.carrier;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.jalrator.hyt.R;
import com.jalrator.hyt.dto.DtoGoodsQuote;
import com.jalrator.hyt.view.RefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.click;
import static com.jalrator.hyt.AppTestSupport.login;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.publish;
import static com.jalrator.hyt.AppTestSupport.row;
import static com.jalrator.hyt.AppTestSupport.server;
import static com.jalrator.hyt.AppTestSupport.shipperGoods;
import static com.jalrator.hyt.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CarrierToQuoteGoodsListActivityTest {

	static int index(CarrierToQuoteGoodsListActivity list, String id) {
		for (int i = 0; i < list.mlistData.size(); i++)
			if (list.mlistData.get(i).getId().equals(id))
				return i;
		return -1;
	}

	@Test
	public void listsPagesFiltersAndMapsTheGoodsToQuote() throws Exception {
		server();
		String name = "J1货" + System.nanoTime(), first = shipperGoods(name), id = first;
		for (int i = 0; i < 10; i++)
			id = publish(new Activity(), name + i);
		Activity my = login(false, "chezhu", "123456");
		((GridView) my.findViewById(R.id.bottom_gridView)).performItemClick(null, 0, 0);
		final CarrierToQuoteGoodsListActivity list = next(my, CarrierToQuoteGoodsListActivity.class);
		final String newest = id;
		await(() -> index(list, newest) == 0);
		ListView lv = list.findViewById(R.id.goodquote_listview);
		await(() -> text(row(lv, 0), R.id.goodquote_tvDistanceMe).matches("\\d+\\.\\d") && !text(row(lv, 0), R.id.goodquote_tvTransDistance).isEmpty());
		View r = row(lv, 0);
		assertEquals(name + 9, text(r, R.id.goodquote_tvName));
		assertTrue(text(r, R.id.goodquote_tvTransDistance), text(r, R.id.goodquote_tvTransDistance).matches("1\\d\\d\\.\\d"));
		assertEquals("西城区西直门", text(r, R.id.goodquote_tvFromAddr));
		assertEquals("500元", text(r, R.id.goodquote_tvGoodsAmount));

		// scrolled to the end: the next page comes
		((RefreshLayout) list.findViewById(R.id.goodquote_refreshLayout)).onScroll(lv, 1, 9, 10);
		await(() -> index(list, first) >= 10);

		// filters: quoted (none of these), my focus (not followed), then all again
		click(list, R.id.title_imgRight);
		((RadioButton) list.findViewById(R.id.goodquote_radoHasQuote)).setChecked(true);
		click(list, R.id.goodquote_btnSearch);
		await(() -> index(list, newest) < 0);
		((RadioButton) list.findViewById(R.id.goodquote_radoQuoteAll)).setChecked(true);
		((RadioButton) list.findViewById(R.id.goodquote_radoMyFocus)).setChecked(true);
		click(list, R.id.goodquote_btnSearch);
		await(() -> index(list, newest) < 0);
		((RadioButton) list.findViewById(R.id.goodquote_radoFocusAll)).setChecked(true);
		click(list, R.id.goodquote_btnSearch);
		await(() -> index(list, newest) == 0);

		// map mode: tap the goods' marker, its popup opens the goods
		click(list, R.id.title_imgLeft);
		await(() -> !list.isFirstLoc);
		DtoGoodsQuote g = list.mlistData.get(0);
		list.mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
				.target(new LatLng(Double.parseDouble(g.getStartLatitude()), Double.parseDouble(g.getStartLongitude()))).zoom(21).build()));
		MapView map = list.findViewById(R.id.bmapView);
		map.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		map.layout(0, 0, 480, 640);
		for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			map.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), a, 240, 315, 0));
		assertEquals(View.VISIBLE, list.findViewById(R.id.llMapPop).getVisibility());
		assertEquals(name + 9, text(list.findViewById(R.id.llMapPop), R.id.goodquote_tvName));
		click(list, R.id.llMapPop);
		CarrierGoodsQuoteDetailActivity detail = next(list, CarrierGoodsQuoteDetailActivity.class);
		assertEquals(name + 9, text(detail.getWindow().getDecorView(), R.id.goods_detail_tvGoodsName));
	}
}
