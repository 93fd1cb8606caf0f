/*
 * Tests the shipper account screen: saving profile fields, uploading both ID card images and
 * submitting for verification. Profile data is seeded through send() on the stub server before the
 * app logs in, and is checked afterwards through getUser. text() reads a view's text, and
 * shownWidth() gives the shown image's intrinsic width. Picture files are written with distinct
 * widths, 50 and 70, so each ID card slot can be told apart.
 */
package com.jalrator.hyt.activity.shipper;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.common.SingleTouchImageViewActivity;
import com.jalrator.hyt.request.ModuleType;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.click;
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
import static com.jalrator.hyt.AppTestSupport.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountShipperActivityTest {

	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/**
	 * Returns -1 while the ImageView has no drawable, so awaits on a width keep polling until an
	 * image is shown.
	 */
	static int shownWidth(Activity act, int id) {
		ImageView img = (ImageView) act.findViewById(id);
		return img.getDrawable() == null ? -1 : img.getDrawable().getIntrinsicWidth();
	}

	@Test
	public void shipperSavesUploadsIdCardsAndSubmitsForVerification() throws Exception {
		server();
		locate();
		String name = newUser(true);
		// The new shipper logs in and saves a name and a mobile number straight through the
		// server, so the account screen must show them when it loads.
		send("login", "username", name, "password", "123456", "usertype", "2");
		send("saveShipper", "name", "孙货主", "mobileNo", "13800138000");
		Activity info = login(true, name, "123456");
		info.findViewById(R.id.myinfo_imgAccount).performClick();
		AccountShipperActivity acc = next(info, AccountShipperActivity.class);
		assertEquals("孙货主", text(acc, R.id.account_edtName));
		assertEquals("13800138000", text(acc, R.id.account_edtPhone));

		type(acc, R.id.account_edtIdNo, "11010519491231002X");
		type(acc, R.id.account_edtInvoiceTitle, "孙氏商贸");
		click(acc, R.id.account_imgAddress);
		// Clicking the address button fills the address field with exactly this text.
		assertEquals("北京市北京市东城区东长安街1号", text(acc, R.id.account_edtAddress));
		click(acc, R.id.title_txtRight);
		await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		String user = send("getUser");
		// The saved fields are looked for in the server's user JSON, and the whole reply serves as
		// the assertion message.
		assertTrue(user, user.contains("\"invoiceTitle\":\"孙氏商贸\"") && user.contains("\"idCardNo\":\"11010519491231002X\""));

		File front = png(new File(BaseApp.AppCachePath, "DCIM/front.png"), 50, 30);
		byte[] frontBytes = Files.readAllBytes(front.toPath());
		pick(acc, acc.findViewById(R.id.account_imgIdCardFrontBg), true, front);
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) acc.findViewById(R.id.account_imgIdCardFront)).startsWith("file://"));
		await(() -> shownWidth(acc, R.id.account_imgIdCardFront) == 50);
		acc.findViewById(R.id.account_imgIdCardFront).performClick();
		String shown = next(acc, SingleTouchImageViewActivity.class).getIntent().getStringExtra("imgPath");
		assertArrayEquals(frontBytes, Files.readAllBytes(new File(shown.substring("file://".length())).toPath()));
		File back = png(new File(BaseApp.AppCachePath, "DCIM/back.png"), 70, 40);
		pick(acc, acc.findViewById(R.id.account_imgIdCardBackBg), false, back);
		await(() -> shownWidth(acc, R.id.account_imgIdCardBack) == 70);
		// The server holds the front image under ATT_SFZ and the back under ATT_SFZ_BACK, byte for
		// byte.
		assertArrayEquals(frontBytes, serverImage(ModuleType.ATT_SFZ));
		assertArrayEquals(Files.readAllBytes(back.toPath()), serverImage(ModuleType.ATT_SFZ_BACK));
		// Clearing the queue makes next() return the viewer opened by the back card click rather
		// than an earlier start.
		shadowOf(acc).clearNextStartedActivities();
		acc.findViewById(R.id.account_imgIdCardBack).performClick();
		assertEquals("file://" + back.getPath(), next(acc, SingleTouchImageViewActivity.class).getIntent().getStringExtra("imgPath"));

		click(acc, R.id.account_btnToVerify);
		// Once the server answers, the button text changes; the button, the name field and the
		// card slot are then disabled, and the server status reads 1.
		await(() -> "正在审核中".equals(text(acc, R.id.account_btnToVerify)));
		assertFalse(acc.findViewById(R.id.account_btnToVerify).isEnabled());
		assertFalse(acc.findViewById(R.id.account_edtName).isEnabled());
		assertFalse(acc.findViewById(R.id.account_imgIdCardFrontBg).isEnabled());
		assertTrue(send("getUser").contains("\"status\":\"1\""));
	}

	@Test
	public void bothIdCardsUploadingAtOnceEachLoseTheirCoverAndShowTheirOwnImage() throws Exception {
		server();
		Activity info = login(true, newUser(true), "123456");
		info.findViewById(R.id.myinfo_imgAccount).performClick();
		AccountShipperActivity acc = next(info, AccountShipperActivity.class);
		ViewGroup front = (ViewGroup) acc.findViewById(R.id.account_imgIdCardFront).getParent();
		ViewGroup back = (ViewGroup) acc.findViewById(R.id.account_imgIdCardBack).getParent();
		pick(acc, acc.findViewById(R.id.account_imgIdCardFrontBg), false, png(new File(BaseApp.AppCachePath, "DCIM/front2.png"), 50, 30));
		pick(acc, acc.findViewById(R.id.account_imgIdCardBackBg), false, png(new File(BaseApp.AppCachePath, "DCIM/back2.png"), 70, 40));
		// Right after both picks, each card's parent holds 5 children, two more than it ends with.
		// Waiting for 3 in both shows that each slot dropped its own extra views, and widths 50
		// and 70 show that neither slot took the other's image.
		assertEquals(5, front.getChildCount());
		assertEquals(5, back.getChildCount());
		await(() -> front.getChildCount() == 3 && back.getChildCount() == 3);
		await(() -> shownWidth(acc, R.id.account_imgIdCardFront) == 50 && shownWidth(acc, R.id.account_imgIdCardBack) == 70);
	}

	@Test
	public void verificationChecksNameIdAndPhoneFirst() throws Exception {
		server();
		Activity info = login(true, "huozhu", "123456");
		info.findViewById(R.id.myinfo_imgAccount).performClick();
		AccountShipperActivity acc = next(info, AccountShipperActivity.class);
		// refusesBadNameIdPhone tries the bad-input cases against the verify button, which is
		// still enabled afterwards.
		refusesBadNameIdPhone(acc, R.id.account_btnToVerify);
		assertTrue(acc.findViewById(R.id.account_btnToVerify).isEnabled());
	}
}
