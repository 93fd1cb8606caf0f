/*
 * Robolectric tests that drive the shipper's goods form against a fresh stub server. In the first
 * test, the map screen passes areas and streets into the form, the form publishes the goods with a
 * picked photo, and the goods then appear in the history list and the read-only detail screen. The
 * second test submits the form repeatedly, fixing one field at a time, to reach each validation
 * toast in turn and to check the order of send and arrival times. The third test exercises the
 * photo strip. Each test calls server() and logs a shipper in before building the form, because
 * the form needs that session to submit.
 */
package com.jalrator.hyt.activity.shipper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.common.BaiduMapActivity;
import com.jalrator.hyt.activity.common.GalleryFileActivity;
import com.jalrator.hyt.dto.DtoGoods;
import com.jalrator.hyt.view.ViewHScrollImage;
import com.jalrator.libview.UIImageView;
import com.jalrator.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.click;
import static com.jalrator.hyt.AppTestSupport.find;
import static com.jalrator.hyt.AppTestSupport.login;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.pick;
import static com.jalrator.hyt.AppTestSupport.png;
import static com.jalrator.hyt.AppTestSupport.server;
import static com.jalrator.hyt.AppTestSupport.shipper;
import static com.jalrator.hyt.AppTestSupport.started;
import static com.jalrator.hyt.AppTestSupport.tap;
import static com.jalrator.hyt.AppTestSupport.text;
import static com.jalrator.hyt.AppTestSupport.type;
import static com.jalrator.hyt.activity.common.BaiduMapActivityTest.map;
import static com.jalrator.hyt.activity.common.BaiduMapActivityTest.pickArea;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddGoodsActivityTest {

	/** Opens the date-time picker from the icon, sets the given minute (or keeps the offered one) and confirms. */
	static void pickTime(AddGoodsActivity add, int icon, Calendar c) {
		// The icon only posts the picker dialog, and executePendingTransactions shows it at once;
		// without that call, getLatestDialog could return an older dialog or none.
		add.findViewById(icon).performClick();
		add.getSupportFragmentManager().executePendingTransactions();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// With a null calendar, the form's confirm takes whatever date and time the pickers
		// already offer.
		if (c != null) {
			// Calendar.MONTH is zero-based, which is the same convention DatePicker.updateDate
			// uses, so the month passes through unchanged.
			find(d.getWindow().getDecorView(), DatePicker.class).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			TimePicker t = find(d.getWindow().getDecorView(), TimePicker.class);
			// HOUR_OF_DAY is used because the picker is set as a 24-hour value.
			t.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
			t.setCurrentMinute(c.get(Calendar.MINUTE));
		}
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the form write the chosen time or show its rejection toast
		// before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Fills every field that submission needs: name, receiver, an 11-digit phone number, a weight
	 * of 300, a send time two days ahead and whatever arrival time the picker then offers.
	 */
	static void fill(AddGoodsActivity add, String name) {
		type(add, R.id.goodsEdit_edtName, name);
		type(add, R.id.goodsEdit_edtReciever, "李四");
		type(add, R.id.goodsEdit_edtRecieverTel, "13700000008");
		type(add, R.id.goodsEdit_edtWeight, "300");
		Calendar c = Calendar.getInstance();
		// Setting the send time two days ahead keeps it clear of the rule that the send time must
		// not be earlier than now, even if the test runs slowly.
		c.add(Calendar.DAY_OF_MONTH, 2);
		pickTime(add, R.id.goodsEdit_imgSendTime, c);
		pickTime(add, R.id.goodsEdit_imgArrivedTime, null);
	}

	@Test
	public void shipperPublishesGoodsWithAPhotoFromTheMap() throws Exception {
		StubServer srv = server();
		Activity my = shipper(srv, "addShipper");
		BaiduMapActivity map = map(my);
		map.findViewById(R.id.map_edtStart).requestFocus();
		pickArea(map, R.id.map_tvSSQFrom);
		pickArea(map, R.id.map_tvSSQTo);
		type(map, R.id.map_edtStart, "东长安街1号");
		type(map, R.id.map_edtStop, "东单北大街5号");
		// Confirming the map starts the form with the chosen areas and streets.
		click(map, R.id.title_imgRight);
		// Back to the map for an address and on to the form again: the floors typed stay.
		Intent open = started(map);
		// The form is built by hand from the intent the map started, so that its result can be fed
		// back to the map below.
		AddGoodsActivity first = Robolectric.buildActivity(AddGoodsActivity.class, open).setup().get();
		type(first, R.id.goodsEdit_edtmoveFloors, "3");
		// The from-address icon closes the form with a result, and receiveResult delivers that
		// result to the map as if the form had returned.
		tap(first, R.id.goodsEdit_imgFromAddress);
		shadowOf(map).receiveResult(open, shadowOf(first).getResultCode(), shadowOf(first).getResultIntent());
		click(map, R.id.title_imgRight);
		// The reopened form still holds the three floors typed earlier. Its to-address joins the
		// area picked on the map with the typed street.
		AddGoodsActivity add = next(map, AddGoodsActivity.class);
		assertEquals("3", text(add, R.id.goodsEdit_edtmoveFloors));
		assertEquals("北京市北京市东城区东单北大街5号", text(add, R.id.goodsEdit_edtToAddress));
		fill(add, "钢琴");
		// These choices come back on the detail screen as the fragile, less-than-truckload and
		// non-motor labels asserted further down.
		add.findViewById(R.id.goodsEdit_segCarload1).performClick();
		add.findViewById(R.id.goodsEdit_segNonMotor).performClick();
		add.findViewById(R.id.goodsEdit_chkFragile).performClick();

		// An 8x8 PNG is written to the cache, and its byte length is the reference the downloaded
		// copy is compared against later.
		File photo = new File(add.getCacheDir(), "piano.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		add.findViewById(R.id.hscol_imgAdd).performClick();
		Intent pick = started(add);
		// The reply imitates an image picker that returns one path under "select_result".
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", new ArrayList<String>(Collections.singletonList(photo.getPath()))));
		click(add, R.id.title_txtRight);
		// Publishing runs in the background. The form closes once the goods are saved, and the
		// toast says the photo is still uploading.
		await(() -> add.isFinishing());
		assertEquals("货物发布成功,正在上传图片...", ShadowToast.getTextOfLatestToast());
		await(() -> RecieverListActivityTest.saved().size() == 1);

		my.findViewById(R.id.myinfo_imgRecord).performClick();
		GoodsHistoryListActivity his = next(my, GoodsHistoryListActivity.class);
		ListView rows = (ListView) his.findViewById(R.id.shipperHis_listview);
		await(() -> rows.getCount() == 1);
		assertEquals("钢琴", text(rows, 0, R.id.lvItem_record_tvGoodsName));
		shadowOf(rows).performItemClick(0);
		GoodsReviewDetailActivity detail = next(his, GoodsReviewDetailActivity.class);
		assertEquals("易碎品", text(detail, R.id.goodsHis_tvSAttribute));
		assertEquals("零担", text(detail, R.id.goodsHis_tvSCarload));
		assertEquals("非机动车", text(detail, R.id.goodsHis_tvSMotorType));
		ViewHScrollImage photos = (ViewHScrollImage) detail.findViewById(R.id.goodsHis_vsclImgs);
		// The wait ends only when the detail screen's strip has one path and that file has the
		// same length as the original PNG, so the upload and download have both finished.
		await(() -> photos.getImgPaths().size() == 1 && new File(photos.getImgPaths().get(0)).length() == photo.length());
		find(photos.findViewById(R.id.hscol_llImgs), UIImageView.class).performClick();
		// A photo opened from history starts its viewer with "editable" set to false.
		assertFalse(started(detail).getBooleanExtra("editable", true));
	}

	@Test
	public void publishingRefusesIncompleteFormsAndTimesOutOfOrder() throws Exception {
		server();
		login(true, "huozhu", "123456");
		// With "fromMap" set and start and stop areas written as province|city|district, the form
		// opens as if it came from the map without building the map screen.
		DtoGoods g = new DtoGoods();
		g.setStartSsq("北京市|北京市|东城区");
		g.setStopSsq("北京市|北京市|西城区");
		AddGoodsActivity add = Robolectric.buildActivity(AddGoodsActivity.class,
				new Intent().putExtra("fromMap", true).putExtra("goods", g)).setup().get();
		Calendar c = Calendar.getInstance();
		// A send time one minute in the past is rejected, and the send-time field stays empty.
		c.add(Calendar.MINUTE, -1);
		pickTime(add, R.id.goodsEdit_imgSendTime, c);
		assertEquals("发货时间不得早于当前", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(add, R.id.goodsEdit_edtSendTime));

		// Each step holds the toast the next submit should show, the field id written as a string
		// so it fits the array, and the text that clears that check. For example, the first submit
		// fails on the empty name, and typing a two-character name moves the next submit on to the
		// receiver.
		String[][] steps = {{"货物名称不能少于2个字", "" + R.id.goodsEdit_edtName, "床垫"}, {"收货人不能为空", "" + R.id.goodsEdit_edtReciever, "李四"},
				{"联系电话不正确", "" + R.id.goodsEdit_edtRecieverTel, "1370000"}, {"发货时间不能为空", null, null}};
		for (String[] s : steps) {
			click(add, R.id.title_txtRight);
			assertEquals(s[0], ShadowToast.getTextOfLatestToast());
			// The seven-digit number is enough to get past the phone step, so the last submit
			// stops at the missing send time, which has no field to type into.
			if (s[1] != null)
				type(add, Integer.parseInt(s[1]), s[2]);
		}
		fill(add, "床垫");
		// c was one minute ago. Two days later it falls just before the send time that fill set
		// two days from its own call, so this arrival time is refused.
		c.add(Calendar.DAY_OF_MONTH, 2);
		pickTime(add, R.id.goodsEdit_imgArrivedTime, c);
		assertEquals("送达时间不得早于发货时间", ShadowToast.getTextOfLatestToast());
		// The send-time picker stops at the arrival time; the arrival picker still reaches later days.
		pickTime(add, R.id.goodsEdit_imgSendTime, null);
		// One more day puts c about three days ahead, which is after the send time, so the arrival
		// field shows it in yyyy-MM-dd HH:mm format.
		c.add(Calendar.DAY_OF_MONTH, 1);
		pickTime(add, R.id.goodsEdit_imgArrivedTime, c);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime()), text(add, R.id.goodsEdit_edtArrivedTime));
		type(add, R.id.goodsEdit_edtWeight, "");
		click(add, R.id.title_txtRight);
		assertEquals("货物重量不能为空", ShadowToast.getTextOfLatestToast());
		type(add, R.id.goodsEdit_edtWeight, "20");
		// A length without a width and height fails the check that all three dimensions are filled
		// in.
		type(add, R.id.goodsEdit_edtLength, "100");
		click(add, R.id.title_txtRight);
		assertEquals("货物长宽高不完整", ShadowToast.getTextOfLatestToast());
		CheckBox invoice = (CheckBox) add.findViewById(R.id.goodsEdit_chkInvoice);
		// For this shipper, the invoice box stays unticked and a dialog opens instead. Its OK
		// button starts AccountShipperActivity while the form stays open.
		invoice.performClick();
		assertFalse(invoice.isChecked());
		ShadowDialog.getLatestDialog().findViewById(R.id.alertDialog_btnOK).performClick();
		assertEquals(AccountShipperActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
		assertFalse(add.isFinishing());
	}

	@Test
	public void theStripGivesBackItsAddButtonAndLeavesGalleryPhotosOnTheDevice() throws Exception {
		server();
		login(true, "huozhu", "123456");
		AddGoodsActivity add = Robolectric.buildActivity(AddGoodsActivity.class, new Intent().putExtra("fromMap", true).putExtra("goods", new DtoGoods())).setup().get();
		// Five 8x8 PNGs are placed in the public DCIM folder so they are picked as gallery files,
		// not as new captures.
		File[] photos = new File[5];
		for (int i = 0; i < 5; i++)
			photos[i] = png(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "sofa" + i + ".png"), 8, 8);
		pick(add, add.findViewById(R.id.hscol_imgAdd), false, photos);
		View plus = add.findViewById(R.id.hscol_flAdd);
		// After five photos the add tile is hidden.
		assertEquals(View.GONE, plus.getVisibility());
		LinearLayout strip = (LinearLayout) add.findViewById(R.id.hscol_llImgs);
		((FrameLayout) strip.getChildAt(0)).getChildAt(0).performClick();
		Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
		shadowOf(add).receiveResult(gallery, GalleryFileActivity.ResultCode, new Intent()
				.putStringArrayListExtra(GalleryFileActivity.ImgRemovePaths, new ArrayList<String>(Collections.singletonList(photos[0].getPath()))));
		assertEquals(View.VISIBLE, plus.getVisibility());

		FrameLayout first = (FrameLayout) strip.getChildAt(0);
		// A long click on the thumbnail now in front shows its remove control as the frame's
		// second child, and clicking that control leaves three paths.
		first.getChildAt(0).performLongClick();
		first.getChildAt(1).performClick();
		assertEquals(3, ((ViewHScrollImage) add.findViewById(R.id.goodsEdit_vsclImgs)).getImgPaths().size());
		// The removed photo came from the device gallery, so removing it from the strip does not
		// delete the file.
		assertTrue(photos[1].exists());
	}
}
