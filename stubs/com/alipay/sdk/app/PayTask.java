/*
 * Stand-in for the Alipay mobile payment SDK's PayTask (a billing service, not rebuilt here).
 * It answers unpaid (resultStatus 6001) unless a test has called setPaid(true); then it first
 * POSTs the payment notice to the order's notify_url, as Alipay's server would, and answers 9000
 * (6002 when the notice cannot be delivered).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
	private static volatile boolean paid;

	public static void setPaid(boolean value) {
		paid = value;
	}

	/**
	 * The activity is ignored, so no payment screen opens, unlike the Alipay SDK, which shows its
	 * cashier over it.
	 */
	public PayTask(Activity activity) {
	}

	/**
	 * showLoading is ignored; the SDK uses it to decide whether to show a loading indicator.
	 */
	public String pay(String orderInfo, boolean showLoading) {
		if (!paid) {
			return "resultStatus={6001};memo={用户取消};result={}";
		}
		Map<String, String> order = new HashMap<>();
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(orderInfo);
		while (m.find()) {
			order.put(m.group(1), m.group(2));
		}
		String tradeNo = "STUB" + System.currentTimeMillis();
		try {
			String form = "out_trade_no=" + URLEncoder.encode(order.get("out_trade_no"), "UTF-8")
					+ "&trade_no=" + tradeNo + "&trade_status=TRADE_SUCCESS"
					+ "&total_fee=" + URLEncoder.encode(order.get("total_fee"), "UTF-8")
					+ "&gmt_payment=" + URLEncoder.encode(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			conn.disconnect();
			if (code != 200) {
				return "resultStatus={6002};memo={notify failed};result={}";
			}
		} catch (Exception e) {
			return "resultStatus={6002};memo={" + e + "};result={}";
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}
}
