/*
 * Builds and pays an Alipay order. init stores the partner, seller and notify URL once.
 * createOrderInfo turns an order into the quoted key=value string that the server signs. startPay
 * appends the signature and runs the blocking PayTask on a new thread, then posts the parsed
 * PayResult to the listener on the main thread.
 */
package com.jalrator.libalipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the Alipay order string, which the app server signs, and pays it through the Alipay SDK
 * on a worker thread; the result comes back on the main thread.
 */
public class AlipayUtils {
	/**
	 * These static fields are shared by all calls. Before init they are null, and string
	 * concatenation writes them into the order as the text "null".
	 */
	private static String partner;
	private static String seller;
	private static String notifyUrl;

	public interface OnPayListener {
		void onPayResult(PayResult payResult);
	}

	/**
	 * Must run before createOrderInfo.
	 */
	public static void init(String partnerId, String sellerAccount, String notifyUrl) {
		AlipayUtils.partner = partnerId;
		AlipayUtils.seller = sellerAccount;
		AlipayUtils.notifyUrl = notifyUrl;
	}

	/**
	 * Values are wrapped in double quotes and joined with '&'. The service name, payment type,
	 * charset and the 30m payment time limit are fixed.
	 */
	public static String createOrderInfo(String outTradeNo, String subject, String body, String price) {
		return "partner=\"" + partner + "\"&seller_id=\"" + seller + "\"&out_trade_no=\"" + outTradeNo
				+ "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + price
				+ "\"&notify_url=\"" + notifyUrl + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
	}

	/**
	 * @param sign the server's signature of orderInfo
	 */
	public static void startPay(final Activity activity, String orderInfo, String sign, final OnPayListener listener) {
		String payInfo;
		try {
			// Only the signature is URL-encoded before it goes into the quoted value, and it is
			// tagged as RSA.
			payInfo = orderInfo + "&sign=\"" + URLEncoder.encode(sign, "UTF-8") + "\"&sign_type=\"RSA\"";
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this branch is not expected to
			// run.
			throw new IllegalStateException(e);
		}
		final String info = payInfo;
		// The main-thread Handler is created here, on the calling thread, so the result can be
		// posted back from the worker.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the Alipay flow ends, which is why it runs off the main
				// thread.
				final PayResult result = new PayResult(new PayTask(activity).pay(info, true));
				// The listener runs on the main thread, so it can update views.
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onPayResult(result);
					}
				});
			}
		}).start();
	}
}
