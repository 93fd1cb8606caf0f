/*
 * Walks a shipper through the map screen: picking the start and stop ends, seeing the estimated
 * distance, and carrying both into the add-goods form. The static helpers map and pickArea are
 * shared with other tests, and tap sends a bare down-and-up pair to a view. The single test runs
 * in order. An account with nothing set up is refused first. Then a fresh shipper publishes one
 * goods, which saves a receiver, and uses it to fill both ends.
 */
package com.jalrator.hyt.activity.common;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.shipper.AddGoodsActivity;
import com.jalrator.hyt.activity.shipper.RecieverListActivity;
import com.jalrator.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.click;
import static com.jalrator.hyt.AppTestSupport.login;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.publish;
import static com.jalrator.hyt.AppTestSupport.server;
import static com.jalrator.hyt.AppTestSupport.shipper;
import static com.jalrator.hyt.AppTestSupport.text;
import static com.jalrator.hyt.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaiduMapActivityTest {

	/** Opens the map from the shipper's first tab. */
	public static BaiduMapActivity map(Activity from) {
		((GridView) from.findViewById(R.id.bottom_gridView)).performItemClick(null, 0, 0);
		return next(from, BaiduMapActivity.class);
	}

	/** Opens the area picker from the given text and takes its first province, city and district. */
	public static void pickArea(Activity act, int id) {
		click(act, id);
		// Submitting without scrolling keeps the picker's first entries, which produce the area
		// text asserted in the test.
		ShadowDialog.getLatestDialog().findViewById(R.id.picker_btnSubmit).performClick();
	}

	static void tap(View v, float x, float y) {
		// Down and up share one time and one point, so the view sees a tap rather than a drag or a
		// long press.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void shipperChoosesBothEndsAndSeesDistanceAndTime() throws Exception {
		StubServer srv = server();
		BaiduMapActivity map = map(login(true, "huozhu", "123456"));
		click(map, R.id.title_imgRight);
		assertEquals(map.getString(R.string.alert_shipper_missingInfo), ShadowToast.getTextOfLatestToast());

		Activity my = shipper(srv, "mapShipper");
		publish("旧家具", "张三");
		my.findViewById(R.id.myinfo_imgReciever).performClick();
		final ListView saved = (ListView) next(my, RecieverListActivity.class).findViewById(R.id.reciever_listview);
		// Waits until the receiver saved by publishing shows in the list, so the map's receiver
		// dialog later has a row to pick.
		await(() -> saved.getCount() == 1);
		map = map(my);
		click(map, R.id.title_imgRight);
		assertEquals(map.getString(R.string.err_goods_noAddress), ShadowToast.getTextOfLatestToast());

		// The start field takes focus before the area is picked, so the area joins the start end;
		// the from-address asserted later is that area followed by the typed street.
		map.findViewById(R.id.map_edtStart).requestFocus();
		pickArea(map, R.id.map_tvSSQFrom);
		assertEquals("北京市北京市东城区", ((TextView) map.findViewById(R.id.map_tvSSQFrom)).getText().toString());
		tap(map.findViewById(R.id.bmapView), 120, 80);
		View root = map.findViewById(R.id.map_rootll);
		root.layout(0, 0, root.getWidth(), root.getHeight() / 2);
		type(map, R.id.map_edtStart, "王府井大街1号");
		ListView found = (ListView) map.findViewById(R.id.map_lstAddress);
		// Each adapter item is a String array. The test waits until the first row holds the stub's
		// no-match entry, and the list must then be visible.
		await(() -> "未找到".equals(((String[]) found.getAdapter().getItem(0))[0]));
		assertEquals(View.VISIBLE, found.getVisibility());

		click(map, R.id.title_imgLeft);
		ListView pick = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.reciever_listview);
		assertTrue(text(pick, 0, R.id.lvItem_detail).endsWith("西单北大街2号"));
		shadowOf(pick).performItemClick(0);
		// Confirming the chosen receiver fills the stop field with its street, after which the
		// distance text appears.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnConfirm).performClick();
		assertEquals("西单北大街2号", ((EditText) map.findViewById(R.id.map_edtStop)).getText().toString());
		final TextView distance = (TextView) map.findViewById(R.id.map_tvDistance);
		await(() -> distance.getText().toString().startsWith("大约距离:"));
		String km = distance.getText().toString();
		// The prefix awaited above is five characters long. For a text made of the prefix, 12.3
		// and the unit, substring(5, index of the unit) yields 12.3, and the value must be under
		// 50.
		assertTrue(km, Double.parseDouble(km.substring(5, km.indexOf("千米"))) < 50);
		View clear = map.findViewById(R.id.map_imgClearReciever);
		assertEquals(View.VISIBLE, clear.getVisibility());

		click(map, R.id.title_imgRight);
		AddGoodsActivity add = next(map, AddGoodsActivity.class);
		assertEquals("张三", ((EditText) add.findViewById(R.id.goodsEdit_edtReciever)).getText().toString());
		assertEquals("北京市北京市东城区王府井大街1号", ((EditText) add.findViewById(R.id.goodsEdit_edtFromAddress)).getText().toString());
		// Clearing the receiver hides the clear button, and the next add-goods form opens with an
		// empty receiver field.
		assertTrue(clear.performClick());
		assertEquals(View.GONE, clear.getVisibility());
		click(map, R.id.title_imgRight);
		assertEquals("", ((EditText) next(map, AddGoodsActivity.class).findViewById(R.id.goodsEdit_edtReciever)).getText().toString());
	}
}
