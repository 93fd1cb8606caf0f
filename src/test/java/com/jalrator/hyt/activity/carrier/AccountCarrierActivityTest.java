/*
 * Drives the carrier's account screen from My info against the StubServer, checking both what the
 * screen shows and what the server stored, read back through send and serverImage in the app's
 * session. The long test runs in order: save the profile, upload four licence images and two car
 * photos, delete one, submit for review, have the server reject it, then close screens before
 * their requests are answered. The second test clears carload and non-motor on the logged-in
 * account before the screen opens, then checks the form's name, ID and phone checks.
 */
package com.jalrator.hyt.activity.carrier;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.common.GalleryFileActivity;
import com.jalrator.hyt.activity.common.SingleTouchImageViewActivity;
import com.jalrator.hyt.request.ModuleType;
import com.jalrator.libswitch.ShSwitchView;
import com.jalrator.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.jalrator.hyt.AppTestSupport.answer;
import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.click;
import static com.jalrator.hyt.AppTestSupport.closeBeforeReply;
import static com.jalrator.hyt.AppTestSupport.locate;
import static com.jalrator.hyt.AppTestSupport.login;
import static com.jalrator.hyt.AppTestSupport.newUser;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.pick;
import static com.jalrator.hyt.AppTestSupport.png;
import static com.jalrator.hyt.AppTestSupport.send;
import static com.jalrator.hyt.AppTestSupport.refusesBadNameIdPhone;
import static com.jalrator.hyt.AppTestSupport.server;
import static com.jalrator.hyt.AppTestSupport.serverImage;
import static com.jalrator.hyt.AppTestSupport.settle;
import static com.jalrator.hyt.AppTestSupport.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountCarrierActivityTest {

	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	static AccountCarrierActivity open(Activity info) {
		// Clears leftover starts so next() takes the account screen and not an intent queued by an
		// earlier tap.
		shadowOf(info).clearNextStartedActivities();
		info.findViewById(R.id.myinfo_imgAccount).performClick();
		return next(info, AccountCarrierActivity.class);
	}

	static int carPhotos() {
		// Counts the JSON array the server returns for module type 1, which this test reads as the
		// car photos.
		return JSON.parseArray(send("getImagePathList", "moduleType", "1")).size();
	}

	@Test
	public void carrierSavesUploadsLicencesAndCarPhotosSubmitsAndSeesTheRejection() throws Exception {
		StubServer srv = server();
		// A fresh location fix is needed for the address button below to fill in area and street.
		locate();
		String name = newUser(false);
		Activity info = login(false, name, "123456");
		AccountCarrierActivity acc = open(info);
		// The status text appears once the user's data has loaded; a new carrier starts with the
		// full-load and motor options checked.
		await(() -> "待提交审核".equals(text(acc, R.id.account_tvStatus)));
		assertTrue(((RadioButton) acc.findViewById(R.id.account_segCarloadAll)).isChecked());
		assertTrue(((RadioButton) acc.findViewById(R.id.account_segMotor)).isChecked());

		click(acc, R.id.account_tvArea);
		// Submitting the area picker unchanged takes its default choice, which the next line
		// checks.
		ShadowDialog.getLatestDialog().findViewById(R.id.picker_btnSubmit).performClick();
		assertEquals("北京市东城区", text(acc, R.id.account_tvArea));
		// The address button fills area and street from the located address, replacing the picked
		// area text.
		click(acc, R.id.account_imgAddress);
		assertEquals("北京市北京市东城区", text(acc, R.id.account_tvArea));
		assertEquals("东长安街1号", text(acc, R.id.account_edtAddress));
		type(acc, R.id.account_edtName, "周车主");
		type(acc, R.id.account_edtIdNo, "11010519491231002X");
		type(acc, R.id.account_edtPhone, "13900139000");
		((RadioButton) acc.findViewById(R.id.account_segCarloadZc)).setChecked(true);
		((RadioButton) acc.findViewById(R.id.account_segNonMotor)).setChecked(true);
		((ShSwitchView) acc.findViewById(R.id.account_swtInvoice)).setOn(true);
		click(acc, R.id.title_txtRight);
		await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		String user = send("getUser");
		// Each pair is checked in getUser's raw JSON: the zc load option is stored as carload 0,
		// non-motor and the invoice switch as 1.
		for (String kv : new String[]{"carload\":\"0", "nonMotor\":\"1", "isInvoice\":\"1", "districtId\":\"110101", "address\":\"东长安街1号"})
			assertTrue(user, user.contains(kv));

		int[] bgs = {R.id.account_imgTaxLicenseBg, R.id.account_imgBusinessLicenseBg, R.id.account_imgDriveLicenseBg, R.id.account_imgInsuranceBg};
		ModuleType[] types = {ModuleType.ATT_SWDJ, ModuleType.ATT_YYZZ, ModuleType.ATT_JZ, ModuleType.ATT_BX};
		File[] photos = new File[4];
		for (int i = 0; i < 4; i++) {
			// Widths 30 to 33 make each file's bytes differ, so a mix-up between modules fails the
			// byte compare.
			photos[i] = png(new File(BaseApp.AppCachePath, "DCIM/lic" + i + ".png"), 30 + i, 20);
			View fl = (View) acc.findViewById(bgs[i]).getParent();
			pick(acc, acc.findViewById(bgs[i]), false, photos[i]);
			// The frame around each image gets a third child once the upload finishes; only then
			// is the image read back from the server.
			await(() -> ((FrameLayout) fl).getChildCount() == 3);
			assertArrayEquals(Files.readAllBytes(photos[i].toPath()), serverImage(types[i]));
		}
		// a camera photo shows at once, though its upload fails
		ImageView drive = acc.findViewById(R.id.account_imgDriveLicense);
		try (AutoCloseable failing = answer("uploadFile", 500, "")) {
			pick(acc, acc.findViewById(R.id.account_imgDriveLicenseBg), true, png(new File(BaseApp.AppCachePath, "DCIM/shot.png"), 50, 40));
			await(() -> drive.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) drive.getDrawable()).getBitmap().getWidth() == 50);
		}
		shadowOf(acc).clearNextStartedActivities();
		acc.findViewById(R.id.account_imgTaxLicense).performClick();
		assertEquals("file://" + photos[0], next(acc, SingleTouchImageViewActivity.class).getIntent().getStringExtra("imgPath"));

		pick(acc, acc.findViewById(R.id.hscol_imgAdd), false, png(new File(BaseApp.AppCachePath, "DCIM/car1.png"), 40, 30),
				png(new File(BaseApp.AppCachePath, "DCIM/car2.png"), 40, 30));
		await(() -> carPhotos() == 2);
		LinearLayout strip = (LinearLayout) acc.findViewById(R.id.hscol_llImgs);
		// Two photos plus the add button make three children in the strip.
		assertEquals(3, strip.getChildCount());
		((FrameLayout) strip.getChildAt(1)).getChildAt(0).performClick();
		GalleryFileActivity gallery = next(acc, GalleryFileActivity.class);
		// Tapping the second photo opens the gallery at index 1 with both paths.
		assertEquals(1, gallery.getIntent().getIntExtra(GalleryFileActivity.CurrentItem, -1));
		assertEquals(2, gallery.getIntent().getStringArrayListExtra(GalleryFileActivity.ImgPaths).size());

		AccountCarrierActivity again = open(info);
		LinearLayout strip2 = (LinearLayout) again.findViewById(R.id.hscol_llImgs);
		await(() -> strip2.getChildCount() == 3);
		FrameLayout first = (FrameLayout) strip2.getChildAt(0);
		// The long press shows the delete control, the frame's second child, which the next line
		// taps.
		first.getChildAt(0).performLongClick();
		first.getChildAt(1).performClick();
		await(() -> strip2.getChildCount() == 2);
		// One of the two car photos is left on the server after the delete.
		assertEquals(1, carPhotos());

		click(again, R.id.account_btnToVerify);
		await(() -> "正在审核中".equals(text(again, R.id.account_btnToVerify)));
		// While under review the licence backgrounds are disabled and the load option shows as
		// text.
		assertFalse(again.findViewById(R.id.account_imgInsuranceBg).isEnabled());
		assertEquals("整车", text(again, R.id.account_tvCarload));
		assertTrue(send("getUser").contains("\"status\":\"1\""));
		// approve with false and a reason rejects the account; the status then shows the fixed
		// text, a newline and that reason.
		srv.approve(srv.userId(name), false, "驾驶证照片不清晰");
		AccountCarrierActivity last = open(info);
		await(() -> "审核未通过\n驾驶证照片不清晰".equals(text(last, R.id.account_tvStatus)));

		// leaving before the car photos or a delete are answered
		closeBeforeReply(AccountCarrierActivity.class, null);
		ActivityController<AccountCarrierActivity> c = Robolectric.buildActivity(AccountCarrierActivity.class).setup();
		LinearLayout strip3 = (LinearLayout) c.get().findViewById(R.id.hscol_llImgs);
		await(() -> strip3.getChildCount() == 2);
		// Holding the server's lock keeps the delete unanswered until the screen is destroyed;
		// after settle the delete has still taken effect on the server, so no car photo is left.
		synchronized (srv) {
			((FrameLayout) strip3.getChildAt(0)).getChildAt(0).performLongClick();
			((FrameLayout) strip3.getChildAt(0)).getChildAt(1).performClick();
			c.destroy();
		}
		settle();
		assertEquals(0, carPhotos());
	}

	@Test
	public void formWorksWithoutCarloadAndChecksNameIdAndPhoneBeforeSaving() throws Exception {
		server();
		Activity info = login(false, newUser(false), "123456");
		// Nulled on the logged-in account before the screen opens, so the screen starts with no
		// stored load type and no option checked.
		BaseApp.dtoAccount.getUserCarrier().setCarload(null);
		BaseApp.dtoAccount.getUserCarrier().setNonMotor(null);
		AccountCarrierActivity acc = open(info);
		assertFalse(((RadioButton) acc.findViewById(R.id.account_segCarloadAll)).isChecked());
		refusesBadNameIdPhone(acc, R.id.title_txtRight);
	}
}
