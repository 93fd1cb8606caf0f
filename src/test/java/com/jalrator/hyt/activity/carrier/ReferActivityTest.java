/*
 * Tests the carrier's referral-code screen: how a code row is shown, shared by SMS and enlarged,
 * and how a used code and a recycled row look. `codes` signs in as the given carrier, opens the
 * screen from the profile and waits for its adapter. Every list it returns therefore belongs to
 * that carrier. Other carriers then redeem codes so the first carrier's list can be reread.
 */
package com.jalrator.hyt.activity.carrier;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.common.SingleTouchImageViewActivity;
import com.jalrator.hyt.request.CarrierRequestUtil;

import com.jalrator.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.call;
import static com.jalrator.hyt.AppTestSupport.closeBeforeReply;
import static com.jalrator.hyt.AppTestSupport.login;
import static com.jalrator.hyt.AppTestSupport.newUser;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.row;
import static com.jalrator.hyt.AppTestSupport.server;
import static com.jalrator.hyt.AppTestSupport.tap;
import static com.jalrator.hyt.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReferActivityTest {

	static ListView codes(String carrier) {
		Activity my = login(false, carrier, "123456");
		tap(my, R.id.myinfo_imgReferCode);
		ListView lv = next(my, ReferActivity.class).findViewById(R.id.refer_listview);
		await(() -> lv.getAdapter() != null);
		return lv;
	}

	@Test
	public void showsSharesAndEnlargesTheReferralCodes() throws Exception {
		StubServer srv = server();
		String a = newUser(false), b = newUser(false);
		ListView lv = codes(a);
		// The list's context is the screen itself; the share and enlarge checks read the intents
		// it starts.
		ReferActivity refer = (ReferActivity) lv.getContext();
		View r = row(lv, 0);
		String code = text(r, R.id.refercode_txtQrcode);
		ImageView qr = r.findViewById(R.id.refercode_imgQrcode);
		// The QR image is set asynchronously, so it is awaited before the click that enlarges it.
		await(() -> qr.getDrawable() != null);

		r.findViewById(R.id.refercode_imgShare).performClick();
		// Sharing starts an SMS compose intent whose body contains the code shown in the row.
		Intent sms = shadowOf(refer).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").contains(code));

		qr.performClick();
		// Tapping the QR image marks the row with the light-blue background and opens the
		// full-size image.
		assertEquals(R.drawable.vline_lightblue, shadowOf(r.getBackground()).getCreatedFromResId());
		SingleTouchImageViewActivity full = next(refer, SingleTouchImageViewActivity.class);
		assertNotNull(((ImageView) full.findViewById(R.id.touchImg_img)).getDrawable());

		login(false, b, "123456");
		// Carrier `b` redeems the first code. Two more new carriers then redeem codes built from
		// `a`'s user id with the suffixes N1 and N2.
		call(l -> new CarrierRequestUtil(l).saveReferCode(code));
		for (int i = 1; i <= 2; i++) {
			String next = "R" + srv.userId(a) + "N" + i;
			login(false, newUser(false), "123456");
			call(l -> new CarrierRequestUtil(l).saveReferCode(next));
		}
		ListView again = codes(a);
		// After three redemptions, `a`'s list is expected to hold four rows, with the code `b`
		// used in row 0.
		await(() -> again.getAdapter().getCount() == 4);
		View used = row(again, 0);
		assertEquals(code, text(used, R.id.refercode_txtQrcode));
		assertEquals(b, text(used, R.id.refercode_txtCarrier));
		assertEquals(View.INVISIBLE, used.findViewById(R.id.refercode_imgShare).getVisibility());
		// row 3, still unused, reuses the view of row 0 (same view type)
		again.getAdapter().getView(3, used, again);
		// Binding row 3 into row 0's view must clear the carrier name and restore the default
		// icon, or the used row's values would show on an unused code.
		assertEquals("", text(used, R.id.refercode_txtCarrier));
		assertEquals(R.drawable.ic_user, shadowOf(((ImageView) used.findViewById(R.id.refercode_imgCarrier)).getDrawable()).getCreatedFromResId());

		closeBeforeReply(ReferActivity.class, null);
	}
}
