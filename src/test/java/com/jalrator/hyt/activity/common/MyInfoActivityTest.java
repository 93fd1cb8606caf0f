/*
 * Tests the carrier's My info and account screens against a stub server: head image pick and crop,
 * password change, pay account, referrer code, logout, and a licence upload the server refuses.
 * Setup goes partly through direct requests made by send, such as creating a referrer or
 * submitting for verification, and partly through the screens. dialog opens a form by its button,
 * fills the leading fields in order and confirms. It returns the dialog so callers can check
 * whether it closed. The FdImageDecoder shadow applies to the whole class, so head images loaded
 * from file URIs can be decoded.
 */
package com.jalrator.hyt.activity.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.carrier.AccountCarrierActivity;
import com.jalrator.hyt.activity.qrcode.QRCodeScanActivity;
import com.jalrator.hyt.view.ViewStarScore;
import com.jalrator.libokhttp.OkHttpUtils;
import com.jalrator.stubserver.StubServer;
import com.soundcloud.android.crop.Crop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.file.Files;

import static com.jalrator.hyt.AppTestSupport.answer;
import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.click;
import static com.jalrator.hyt.AppTestSupport.login;
import static com.jalrator.hyt.AppTestSupport.newUser;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.pick;
import static com.jalrator.hyt.AppTestSupport.png;
import static com.jalrator.hyt.AppTestSupport.send;
import static com.jalrator.hyt.AppTestSupport.server;
import static com.jalrator.hyt.AppTestSupport.settle;
import static com.jalrator.hyt.AppTestSupport.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyInfoActivityTest.FdImageDecoder.class)
public class MyInfoActivityTest {

	/** Robolectric's image decoder lacks SDK 35's file form, which ImageView.setImageURI takes for file: URIs. */
	@Implements(ImageDecoder.class)
	public static class FdImageDecoder extends ShadowImageDecoder {
		@Implementation
		protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src) throws IOException {
			// The file descriptor is read as a stream and passed to the shadow's stream form; the
			// length argument is not used.
			return nCreate(new java.io.FileInputStream(fd), null, animated, src);
		}
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static Dialog dialog(Activity act, int id, String... fields) {
		act.findViewById(id).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Only the password button selects the three password fields. Any other id gets the pay
		// fields, so the helper serves just these two forms.
		int[] ids = id == R.id.myinfo_imgChgPwdBg ? new int[]{R.id.chgPwd_edtOldPwd, R.id.chgPwd_edtNewPwd, R.id.chgPwd_edtCfmPwd}
				: new int[]{R.id.pay_edtName, R.id.pay_edtAccount, R.id.pay_edtReAccount};
		// Fields beyond those given keep their current text; at most three may be given, one per
		// id.
		for (int i = 0; i < fields.length; i++)
			((EditText) d.findViewById(ids[i])).setText(fields[i]);
		d.findViewById(R.id.dialog_btnConfirm).performClick();
		return d;
	}

	/** The referrer's own code, and a real name for it. */
	private static String referCode() throws Exception {
		// The referrer is a separate carrier created and logged in through direct requests. Saving
		// a carrier name gives the displayed referrer a name, and the first entry of its code list
		// is returned.
		String referrer = newUser(false);
		send("login", "username", referrer, "password", "123456", "usertype", "1");
		send("saveCarrier", "name", "赵推荐");
		return JSON.parseArray(send("getReferCodeList")).getJSONObject(0).getString("refereeCode");
	}

	@Test
	public void carrierChangesHeadPasswordPayAccountAndReferrerThenLogsOut() throws Exception {
		server();
		String code = referCode(), name = newUser(false);
		// The screen is built straight from LoginActivity with errorId 0, which skips the start
		// screen; no role button is touched.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("errorId", 0)).setup().get();
		type(login, R.id.login_etUsername, name);
		type(login, R.id.login_etPassword, "123456");
		((CheckBox) login.findViewById(R.id.login_chkAutoLogin)).setChecked(true);
		click(login, R.id.login_btnLogin);
		MyInfoActivity info = next(login, MyInfoActivity.class);
		assertEquals(name, text(info, R.id.myinfo_tvName));
		// A new carrier has no orders, so both statistics show dashes and the star score is 0.
		await(() -> "--".equals(text(info, R.id.myinfo_tvOrderMoney)) && "--".equals(text(info, R.id.myinfo_tvOrderTimes)));
		assertEquals(0, ((ViewStarScore) info.findViewById(R.id.myinfo_starScore)).getScore());

		ShadowActivity sh = shadowOf(info);
		// Picking a 60 by 60 image leads to a crop request. The test writes a 48 by 48 image to
		// the crop's output, returns it, and keeps its bytes to compare with the stored head
		// later.
		pick(info, info.findViewById(R.id.myinfo_imgHead), false, png(new File(BaseApp.AppCachePath, "DCIM/head.png"), 60, 60));
		ShadowActivity.IntentForResult crop = sh.getNextStartedActivityForResult();
		assertEquals(Crop.REQUEST_CROP, crop.requestCode);
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		byte[] cropped = Files.readAllBytes(png(new File(out.getPath()), 48, 48).toPath());
		sh.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
		FrameLayout flHead = (FrameLayout) info.findViewById(R.id.myinfo_flHead);
		// While the upload runs, the head frame holds an extra child, and it drops back to one
		// when the upload is done.
		assertEquals(2, flHead.getChildCount());
		await(() -> flHead.getChildCount() == 1);

		Dialog pay = dialog(info, R.id.myinfo_imgAlipay, "钱收款", "pay@example.com", "pay@example.com");
		await(() -> "pay@example.com".equals(text(info, R.id.myinfo_txtAlipayAccount)));
		// A saved pay account closes the dialog, and reopening the dialog shows the saved name and
		// account.
		assertFalse(pay.isShowing());
		info.findViewById(R.id.myinfo_imgAlipay).performClick();
		Dialog payAgain = ShadowDialog.getLatestDialog();
		assertEquals("钱收款", ((EditText) payAgain.findViewById(R.id.pay_edtName)).getText().toString());
		assertEquals("pay@example.com", ((EditText) payAgain.findViewById(R.id.pay_edtAccount)).getText().toString());
		payAgain.dismiss();

		info.findViewById(R.id.myinfo_imgReferScan).performClick();
		ShadowActivity.IntentForResult scan = sh.getNextStartedActivityForResult();
		// The scanner is run with the intent My info sent and fed the code. Its result is then
		// passed back as if it had finished, which fills the referrer field.
		QRCodeScanActivity scanner = Robolectric.buildActivity(QRCodeScanActivity.class, scan.intent).setup().get();
		scanner.onQRCodeRead(code, null);
		sh.receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertEquals(code, text(info, R.id.myinfo_edtRefer));
		info.findViewById(R.id.myinfo_imgReferSave).performClick();
		await(() -> ("赵推荐(" + code + ")").equals(text(info, R.id.myinfo_tvRefer)));

		// Clearing earlier started activities means the null check after logout only sees what the
		// logout itself started.
		sh.clearNextStartedActivities();
		info.findViewById(R.id.myinfo_imgExit).performClick();
		LoginActivity again = next(info, LoginActivity.class);
		// With no running calls and an idled looper, an automatic re-login would already have
		// started an activity.
		await(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(again).getNextStartedActivity());
		assertFalse(BaseApp.isLogin);

		MyInfoActivity back = (MyInfoActivity) login(false, name, "123456");
		assertEquals("pay@example.com", text(back, R.id.myinfo_txtAlipayAccount));
		await(() -> ("赵推荐(" + code + ")").equals(text(back, R.id.myinfo_tvRefer)));
		File head = new File(BaseApp.getUserPath(), "ATT_HEAD.png");
		// Waiting for the head file's length to match the cropped bytes avoids comparing a file
		// that is still being written.
		await(() -> head.length() == cropped.length);
		assertArrayEquals(cropped, Files.readAllBytes(head.toPath()));
		// The displayed head must be the 48-pixel crop, not the 60-pixel original.
		await(() -> ((ImageView) back.findViewById(R.id.myinfo_imgHead)).getDrawable().getIntrinsicWidth() == 48);

		Dialog pwd = dialog(back, R.id.myinfo_imgChgPwdBg, "123456", "654321", "654321");
		await(() -> "密码已修改".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pwd.isShowing());
		// A direct login with the new password returning resultCode 0 shows the change reached the
		// server.
		assertTrue(send("login", "username", name, "password", "654321", "usertype", "1").contains("\"resultCode\":0"));
	}

	@Test
	public void accountShowsTheFetchedStatusAndALicenceRefusedByTheServerCanBePickedAgain() throws Exception {
		StubServer srv = server();
		String name = newUser(false);
		login(false, name, "123456");
		send("submitToVerify");
		Activity info = login(false, name, "123456"); // the app now holds the status waiting for verification
		// Approval happens only on the server, after the app has loaded the waiting status. The
		// account screen must therefore fetch the status again to show it as approved.
		srv.approve(srv.userId(name), true, "");
		info.findViewById(R.id.myinfo_imgAccount).performClick();
		AccountCarrierActivity acc = next(info, AccountCarrierActivity.class);
		settle();
		assertEquals("审核已通过", text(acc, R.id.account_tvStatus));
		View bg = acc.findViewById(R.id.account_imgTaxLicenseBg);
		// Once the account is approved, the tax licence background is enabled.
		assertTrue(bg.isEnabled());

		FrameLayout fl = (FrameLayout) bg.getParent();
		int children = fl.getChildCount();
		// answer makes uploadFile return a failure body only while the try block runs.
		try (AutoCloseable refused = answer("uploadFile", 200, "{\"resultCode\":1,\"resultMsg\":\"文件无效\"}")) {
			pick(acc, bg, false, png(new File(BaseApp.AppCachePath, "DCIM/tax.png"), 30, 20));
			// During the upload the frame holds two extra children. Settling inside the block lets
			// the refused reply arrive before the stub's answer is removed.
			assertEquals(children + 2, fl.getChildCount());
			settle();
		}
		assertEquals("上传失败,请稍后再试", ShadowToast.getTextOfLatestToast());
		// After the refusal the frame is back to its original children and the background is fully
		// opaque, so the licence can be picked again.
		assertEquals(children, fl.getChildCount());
		assertEquals(1f, bg.getAlpha(), 0f);
	}

	@Test
	public void passwordPayAccountAndReferrerRefuseBadInput() throws Exception {
		server();
		MyInfoActivity info = (MyInfoActivity) login(false, newUser(false), "123456");
		// A three-character old password is refused locally, as is a mismatched confirmation, so
		// both toasts are read at once.
		dialog(info, R.id.myinfo_imgChgPwdBg, "123", "654321", "654321");
		assertEquals(info.getString(R.string.alert_regist_pwd), ShadowToast.getTextOfLatestToast());
		dialog(info, R.id.myinfo_imgChgPwdBg, "123456", "654321", "654322");
		assertEquals(info.getString(R.string.alert_regist_pwdNotSame), ShadowToast.getTextOfLatestToast());
		// A wrong old password needs a server reply, and the dialog stays open so the input can be
		// corrected.
		Dialog pwd = dialog(info, R.id.myinfo_imgChgPwdBg, "111111", "654321", "654321");
		await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(pwd.isShowing());

		// A name of only a space counts as empty, so the name is trimmed before the check.
		dialog(info, R.id.myinfo_imgAlipay, " ", "pay@example.com", "pay@example.com");
		assertEquals(info.getString(R.string.alert_account_empty), ShadowToast.getTextOfLatestToast());
		dialog(info, R.id.myinfo_imgAlipay, "钱收款", "pay@example.com", "pay@example.net");
		assertEquals(info.getString(R.string.alert_account_notsame), ShadowToast.getTextOfLatestToast());

		// A blank code is not sent, and the field shows its hint instead.
		type(info, R.id.myinfo_edtRefer, "  ");
		info.findViewById(R.id.myinfo_imgReferSave).performClick();
		assertEquals("请扫描或输入推荐码", ((EditText) info.findViewById(R.id.myinfo_edtRefer)).getHint().toString());
		type(info, R.id.myinfo_edtRefer, "R0N9");
		info.findViewById(R.id.myinfo_imgReferSave).performClick();
		// An unknown code is refused by the server, and the entry field stays visible.
		await(() -> "推荐码无效".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, info.findViewById(R.id.myinfo_edtRefer).getVisibility());
	}
}
