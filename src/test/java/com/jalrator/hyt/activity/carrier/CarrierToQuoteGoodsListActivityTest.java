/*
 * Tests the carrier's list of goods to quote: paging, the filter panel, map mode with markers and
 * a popup, row recycling while a photo loads, a failed page, and location handling after the
 * screen is destroyed. Goods are seeded before the carrier signs in, through the shipper helpers
 * or raw server calls. The screen is then reached from the bottom grid or built directly. `index`
 * reads the activity's loaded data, so each check waits for loading before reading rows. `LAT` and
 * `LNG` tie the `toTianjin` goods' start point to the spot the map is centred on before its marker
 * is tapped.
 */
package com.jalrator.hyt.activity.carrier;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.Constants;
import com.jalrator.hyt.R;
import com.jalrator.hyt.dto.DtoGoods;
import com.jalrator.hyt.dto.DtoImagePath;
import com.jalrator.hyt.request.BaseRequestUtil;
import com.jalrator.hyt.request.ModuleType;
import com.jalrator.hyt.request.ShipperRequestUtil;
import com.jalrator.hyt.view.RefreshLayout;
import com.jalrator.libokhttp.OkHttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.call;
import static com.jalrator.hyt.AppTestSupport.click;
import static com.jalrator.hyt.AppTestSupport.login;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.png;
import static com.jalrator.hyt.AppTestSupport.post;
import static com.jalrator.hyt.AppTestSupport.publish;
import static com.jalrator.hyt.AppTestSupport.pull;
import static com.jalrator.hyt.AppTestSupport.row;
import static com.jalrator.hyt.AppTestSupport.send;
import static com.jalrator.hyt.AppTestSupport.server;
import static com.jalrator.hyt.AppTestSupport.settle;
import static com.jalrator.hyt.AppTestSupport.shipper;
import static com.jalrator.hyt.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CarrierToQuoteGoodsListActivityTest {
	/**
	 * Start point of the goods built by `toTianjin`; the map test centres the map on exactly these
	 * coordinates.
	 */
	static final double LAT = 39.9375, LNG = 116.3621;

	/**
	 * Position of the goods in the activity's data, or -1 when it is not loaded; 0 means it is the
	 * top row.
	 */
	static int index(CarrierToQuoteGoodsListActivity list, String id) {
		for (int i = 0; i < list.mlistData.size(); i++)
			if (list.mlistData.get(i).getId().equals(id))
				return i;
		return -1;
	}

	/** As the logged-in shipper: goods to Tianjin from a start point of its own; returns the id. */
	static String toTianjin(String name) {
		DtoGoods g = new DtoGoods();
		g.setGoodsName(name);
		// The send time is one day ahead (86400000 ms), formatted to the minute.
		g.setSendDateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 86400000L)));
		g.setStartSsq("北京市|北京市|西城区");
		g.setStopSsq("天津市|天津市|和平区");
		g.setStartAddress("西直门");
		g.setStartLatitude("" + LAT);
		g.setStartLongitude("" + LNG);
		g.setStopLatitude("39.1179");
		g.setStopLongitude("117.2104");
		g.setAmount("800");
		// The new goods id comes back in the reply's result message, and that is what this
		// returns.
		return call(l -> new ShipperRequestUtil(l).addGoods(g)).getResultMsg();
	}

	/** Taps just above the map's centre, where the marker of the goods there stands. */
	static void tap(MapView map) {
		// A `MapView` has no size in a test until it is laid out. At 480 by 640 its centre is
		// (240, 320), and the tap at y 315 lands 5 pixels above it.
		map.layout(0, 0, 480, 640);
		// A down event followed by an up event at the same point make one tap for the map's touch
		// handling.
		for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			map.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), a, 240, 315, 0));
	}

	@Test
	public void listsPagesFiltersAndMapsTheGoodsToQuote() throws Exception {
		String name = "J1货" + System.nanoTime();
		shipper(server(), "j1" + System.nanoTime());
		String first = publish(name + 0, "孙七");
		for (int i = 1; i < 10; i++)
			publish(name + i, "孙七");
		// Published last, this goods is expected at index 0, so rows come newest first. It is also
		// the only seeded goods with a stop point in that area.
		String newest = toTianjin(name);
		Activity my = login(false, "chezhu", "123456");
		((GridView) my.findViewById(R.id.bottom_gridView)).performItemClick(null, 0, 0);
		CarrierToQuoteGoodsListActivity list = next(my, CarrierToQuoteGoodsListActivity.class);
		await(() -> index(list, newest) == 0);
		ListView lv = list.findViewById(R.id.goodquote_listview);
		// Distances are filled in after the row is bound. The wait therefore requires the distance
		// to the carrier to have one decimal, and the route distance to be non-empty, before any
		// row text is asserted.
		await(() -> text(row(lv, 0), R.id.goodquote_tvDistanceMe).matches("\\d+\\.\\d") && !text(row(lv, 0), R.id.goodquote_tvTransDistance).isEmpty());
		View r = row(lv, 0);
		assertEquals(name, text(r, R.id.goodquote_tvName));
		// The route distance must read from 100.0 to 199.9 with one decimal; the actual text is
		// passed as the failure message.
		assertTrue(text(r, R.id.goodquote_tvTransDistance), text(r, R.id.goodquote_tvTransDistance).matches("1\\d\\d\\.\\d"));
		assertEquals("西直门", text(r, R.id.goodquote_tvFromAddr));
		assertEquals("800元", text(r, R.id.goodquote_tvGoodsAmount));

		// scrolled to the end: the next page comes
		((RefreshLayout) list.findViewById(R.id.goodquote_refreshLayout)).onScroll(lv, 1, 9, 10);
		// The scroll reports first visible 1 plus 9 visible, equal to the 10 total, so the last
		// row is on screen and the next page loads. The oldest of the 11 goods can only appear at
		// position 10 or later.
		await(() -> index(list, first) >= 10);

		// filters, each from a list that shows the goods: my focus (not followed), quoted (not yet), start area
		click(list, R.id.title_imgRight);
		// Each pair is a radio button and the expected index of the newest goods after searching:
		// -1 means the filter hides it, 0 means it is back on top. Each hiding filter is followed
		// by its show-all partner, so every step starts from a list that shows the goods.
		int[][] steps = {{R.id.goodquote_radoMyFocus, -1}, {R.id.goodquote_radoFocusAll, 0}, {R.id.goodquote_radoHasQuote, -1}, {R.id.goodquote_radoQuoteAll, 0}};
		for (int[] step : steps) {
			((RadioButton) list.findViewById(step[0])).setChecked(true);
			click(list, R.id.goodquote_btnSearch);
			await(() -> index(list, newest) == step[1]);
		}
		click(list, R.id.goodquote_tvStartAddress);
		// Submitting the area picker untouched takes its default, which the next assert expects as
		// the start area. The `toTianjin` goods starts in a different district, so it drops out
		// while the first goods stays.
		ShadowDialog.getLatestDialog().findViewById(R.id.picker_btnSubmit).performClick();
		assertEquals("北京市东城区", text(list, R.id.goodquote_tvStartAddress));
		click(list, R.id.goodquote_btnSearch);
		await(() -> index(list, newest) < 0 && index(list, first) >= 0);
		click(list, R.id.goodquote_imgDelStartAddress);
		click(list, R.id.goodquote_btnSearch);
		// Deleting the start area and searching again must bring the newest goods back to the top.
		await(() -> index(list, newest) == 0);

		// map mode: tap the goods' marker, its popup opens the goods
		click(list, R.id.title_imgLeft);
		await(() -> !list.isFirstLoc);
		// Zoom 21 centred on the goods' start point puts its marker where `tap` presses; this is
		// done only after `isFirstLoc` has been cleared.
		list.mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(LAT, LNG)).zoom(21).build()));
		MapView map = list.findViewById(R.id.bmapView);
		tap(map);
		assertEquals(View.VISIBLE, list.findViewById(R.id.llMapPop).getVisibility());
		assertEquals(name, text(list.findViewById(R.id.llMapPop), R.id.goodquote_tvName));
		// Clicking the popup opens the detail screen for the goods it shows, checked by name.
		click(list, R.id.llMapPop);
		CarrierGoodsQuoteDetailActivity detail = next(list, CarrierGoodsQuoteDetailActivity.class);
		assertEquals(name, text(detail.getWindow().getDecorView(), R.id.goods_detail_tvGoodsName));

		// the next page replaces the markers: nothing left where the goods was
		click(list, R.id.map_btnRefresh);
		// Refresh loads the next page, which no longer holds the newest goods. The popup must
		// close, and a tap on the same spot must not reopen it, since that marker is gone.
		await(() -> index(list, newest) < 0);
		assertEquals(View.GONE, list.findViewById(R.id.llMapPop).getVisibility());
		tap(map);
		assertEquals(View.GONE, list.findViewById(R.id.llMapPop).getVisibility());
	}

	@Test
	public void aGoodsWithoutStopPointAndARowReusedBeforeItsPhotoArrives() throws Exception {
		shipper(server(), "j1r" + System.nanoTime());
		String photo = publish("J1图货", "孙七");
		// The image is 37 pixels wide, so the row can later be shown not to display it by its
		// drawable width.
		byte[] png = Files.readAllBytes(png(new File(BaseApp.AppCachePath, "DCIM/goods37.png"), 37, 20).toPath());
		// Sent directly through the shared HTTP client as a multipart form, attaching the image to
		// the goods under the goods-photo module.
		OkHttpUtils.getOkHttpClient().newCall(new Request.Builder().url(BaseRequestUtil.APP_SERVER + "/uploadFile").post(new MultipartBody.Builder()
				.setType(MultipartBody.FORM).addFormDataPart("moduleType", ModuleType.ATT_HWZP.getGroup()).addFormDataPart("businessId", photo)
				.addFormDataPart("files", "g.png", RequestBody.create(MediaType.parse("image/png"), png)).build()).build()).execute().close();
		// A goods with only a start point and no stop coordinates; its id is read from
		// `resultMsg`.
		String noStop = JSON.parseObject(send("addGoods", "goods.goodsName", "J1无终点货", "goods.sendDateTime", "2099-01-01 08:00:00",
				"goods.startLatitude", "39.91", "goods.startLongitude", "116.41")).getString("resultMsg");
		Activity my = login(false, "chezhu", "123456");
		((GridView) my.findViewById(R.id.bottom_gridView)).performItemClick(null, 0, 0);
		CarrierToQuoteGoodsListActivity list = next(my, CarrierToQuoteGoodsListActivity.class);
		await(() -> index(list, photo) >= 0 && index(list, noStop) >= 0);
		ListView lv = list.findViewById(R.id.goodquote_listview);
		// no stop point: the route service answers with an error status
		row(lv, index(list, noStop));
		// `settle` lets the failing route request finish before the photo row is touched.
		settle();

		DtoImagePath img = (DtoImagePath) list.mlistData.get(index(list, photo)).getListImg().get(0);
		// With the cached photo file deleted, the row cannot show it from the cache, so a load for
		// it is pending when the row is reused.
		new File(BaseApp.AppCachePath + Constants.Goods_Img_Dir, img.getAttachmentUrl()).delete();
		View r = row(lv, index(list, photo));
		// Binding the no-stop goods into the photo row's view mimics recycling while the old
		// position's photo load is under way.
		lv.getAdapter().getView(index(list, noStop), r, lv);
		ImageView iv = r.findViewById(R.id.goodquote_img);
		settle();
		// the photo is neither being loaded into nor shown in the row
		assertNull(ImageLoader.getInstance().getLoadingUriForView(iv));
		// 37 is the photo's width; any other drawable width shows that the late photo did not land
		// in the reused row.
		assertNotEquals(37, iv.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void aFailedPageLeavesNoFooter() throws Exception {
		shipper(server(), "j1p" + System.nanoTime());
		for (int i = 0; i < 11; i++)
			publish("J1页" + i, "孙七");
		login(false, "chezhu", "123456");
		// Built directly after sign-in, so only the list screen takes part.
		CarrierToQuoteGoodsListActivity list = Robolectric.buildActivity(CarrierToQuoteGoodsListActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.goodquote_listview);
		await(() -> list.mlistData.size() == 10);
		// chezhu signs in elsewhere: the next page fails
		post("login", "usertype=1&password=123456&username=chezhu");
		((RefreshLayout) list.findViewById(R.id.goodquote_refreshLayout)).onScroll(lv, 1, 9, 10);
		// The loading footer is present right after the scroll and must be removed once the failed
		// reply arrives.
		assertEquals(1, lv.getFooterViewsCount());
		await(() -> lv.getFooterViewsCount() == 0);
	}

	@Test
	public void theMapLocatesAfterItsFixAndStopsWithTheScreen() throws Exception {
		server();
		login(false, "chezhu", "123456");
		// The controller is kept so the screen can be destroyed while the location request it
		// started may still be running.
		ActivityController<CarrierToQuoteGoodsListActivity> c = Robolectric.buildActivity(CarrierToQuoteGoodsListActivity.class).setup();
		CarrierToQuoteGoodsListActivity list = c.get();
		settle();
		// the user pulls the list, opens the map and taps locate before the first fix, then leaves
		pull(list.findViewById(R.id.goodquote_refreshLayout));
		click(list, R.id.title_imgLeft);
		click(list, R.id.map_btnlocate);
		c.destroy();
		settle();
		// `isFirstLoc` still being true means no location fix was handled after the screen was
		// destroyed.
		assertTrue(list.isFirstLoc);
	}
}
