/*
 * Tests AlipayUtils and PayResult without a payment app installed. It checks the order string
 * built from init values and order fields, and the result that startPay delivers when PayTask is
 * not set to pay. It also checks how the result status is read from a raw result string.
 */
package com.jalrator.libalipay;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AlipayUtilsTest {
	/**
	 * Written by the pay callback and read by the test thread after polling.
	 */
	private PayResult result;
	private Thread resultThread;

	@Test
	public void orderStringCarriesTheOrderAndNotifyUrl() {
		AlipayUtils.init("P1", "s@x.example", "http://127.0.0.1:1/cargo/mobile/alipayNotify");
		// Every value is quoted and the fields keep a fixed order, ending with fixed service,
		// payment_type, _input_charset and it_b_pay fields.
		assertEquals("partner=\"P1\"&seller_id=\"s@x.example\"&out_trade_no=\"42\"&subject=\"煤\"&body=\"10吨\""
				+ "&total_fee=\"99.5\"&notify_url=\"http://127.0.0.1:1/cargo/mobile/alipayNotify\""
				+ "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"",
				AlipayUtils.createOrderInfo("42", "煤", "10吨", "99.5"));
	}

	@Test
	public void unpaidResultArrivesOnTheMainThread() throws Exception {
		Activity act = Robolectric.setupActivity(Activity.class);
		AlipayUtils.init("P1", "s", "http://127.0.0.1:1/n");
		AlipayUtils.startPay(act, AlipayUtils.createOrderInfo("1", "a", "b", "1"), "sig+/=", new AlipayUtils.OnPayListener() {
			@Override
			public void onPayResult(PayResult payResult) {
				result = payResult;
				resultThread = Thread.currentThread();
			}
		});
		// Polls for up to about two seconds (100 × 20 ms), idling the main looper each time,
		// because the result is posted there from another thread.
		for (int i = 0; i < 100 && result == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertSame(Looper.getMainLooper().getThread(), resultThread);
		// 6001 is the status reported when the payment was not completed.
		assertEquals("6001", result.getResultStatus());
	}

	@Test
	public void payResultReadsTheStatus() {
		assertEquals("9000", new PayResult("resultStatus={9000};memo={};result={partner=\"P\"&success=\"true\"}").getResultStatus());
		// The status is found wherever it sits, here after memo.
		assertEquals("8000", new PayResult("memo={处理中};resultStatus={8000}").getResultStatus());
		// An empty or null raw string gives a null status rather than an exception.
		assertNull(new PayResult("").getResultStatus());
		assertNull(new PayResult(null).getResultStatus());
	}
}
