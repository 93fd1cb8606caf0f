package com.jalrator.hyt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalrator.hyt.activity.common.LoginActivity;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoGoods;
import com.alipay.sdk.app.PayTask;
import com.jalrator.hyt.dto.DtoQuote;
import com.jalrator.hyt.dto.DtoQuotePageList;
import com.jalrator.hyt.request.CarrierRequestUtil;
import com.jalrator.hyt.request.CommonRequestUtil;
import com.jalrator.hyt.request.DefaultResponseListener;
import com.jalrator.libalipay.AlipayUtils;
import com.jalrator.libalipay.PayResult;
import com.jalrator.hyt.request.ShipperRequestUtil;
import com.jalrator.hyt.request.SimpleResponseListener;
import com.jalrator.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the job tests: the replacement server on loopback (the app is pointed at it through
 * the hyt.server setting), waiting for the app's asynchronous calls, and following the screens
 * that the app starts.
 */
public final class AppTestSupport {
	private static StubServer server;

	private AppTestSupport() {
	}

	/** Starts the server once per class loader and points the app at it; resets the login state. */
	public static StubServer server() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
			System.setProperty("hyt.server", server.getBaseUrl());
		}
		BaseApp.isLogin = false;
		BaseApp.dtoAccount = null;
		BaseApp.topActivity = null;
		return server;
	}

	/** Runs the main looper until cond holds (network replies arrive on other threads). */
	public static void await(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the given activity starts another one, and brings that one up. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		final Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertTrue("started " + started[0].getComponent(), started[0].getComponent().getClassName().equals(expected.getName()));
		return Robolectric.buildActivity(expected, started[0]).setup().get();
	}

	public static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	public static void click(Activity act, int id) {
		View v = act.findViewById(id);
		assertTrue(v.performClick());
	}

	/** Logs in from the login screen as the user would, and returns the screen that opens. */
	public static Activity login(boolean shipper, String user, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("errorId", 0)).setup().get();
		((RadioButton) login.findViewById(shipper ? R.id.login_segShipper : R.id.login_segCarrier)).setChecked(true);
		type(login, R.id.login_etUsername, user);
		type(login, R.id.login_etPassword, pwd);
		click(login, R.id.login_btnLogin);
		return next(login, com.jalrator.hyt.activity.common.MyInfoActivity.class);
	}

	/** Sends one write action through a request util and waits for the server's answer. */
	public static DtoCodeMsg action(Activity act, Consumer<SimpleResponseListener> req) {
		final DtoCodeMsg[] res = new DtoCodeMsg[1];
		req.accept(new SimpleResponseListener(act) {
			@Override
			public void onActionResult(DtoCodeMsg dto) {
				res[0] = dto;
			}
		});
		await(() -> res[0] != null);
		return res[0];
	}

	private static int goodsSeq;

	/** Registers the shipper `name` (password 123456), logs in as it and publishes goods of that name; returns the goods id. */
	public static String shipperGoods(String name) {
		action(Robolectric.buildActivity(Activity.class).get(), l -> new CommonRequestUtil(l).regist(name, "123456", true));
		return publish(login(true, name, "123456"), name);
	}

	/**
	 * As the logged-in shipper: publishes goods from Beijing Xicheng (each at its own start point) to
	 * Tianjin Heping, to be sent tomorrow, through the app's request util; returns the goods id.
	 */
	public static String publish(Activity act, String name) {
		DtoGoods g = new DtoGoods();
		g.setGoodsName(name);
		g.setStartLatitude(String.valueOf(39.9 + ++goodsSeq * 0.001));
		g.setStartLongitude("116.3621");
		g.setStopLatitude("39.1179");
		g.setStopLongitude("117.2104");
		g.setStartAddress("西城区西直门");
		g.setStopAddress("和平区南京路");
		g.setStartSsq("北京市|北京市|西城区");
		g.setStopSsq("天津市|天津市|和平区");
		g.setSendDateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 86400000L)));
		g.setAskReachDateTime(g.getSendDateTime());
		g.setAmount("500");
		g.setWeight("300");
		g.setLength("200");
		g.setWidth("100");
		g.setHeight("100");
		g.setCarload("1");
		g.setMotorType("0");
		g.setDescription("轻放");
		DtoCodeMsg r = action(act, l -> new ShipperRequestUtil(l).addGoods(g));
		assertEquals(0, r.getResultCode());
		return r.getResultMsg();
	}

	/** The row view that a list shows for position i. */
	public static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps the title bar's menu icon, then the menu's item at pos. */
	public static void menu(Activity act, int pos) {
		click(act, R.id.title_imgRight);
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) pw.getContentView()).getChildAt(pos).performClick();
	}

	/** Types into the open input dialog and confirms it. */
	public static void confirmInput(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dialog_input)).setText(text);
		d.findViewById(R.id.dialog_btnConfirm).performClick();
	}

	/**
	 * Goods of a new shipper `name`, quoted 300 by chezhu and taken on through the apps' request
	 * utils to status 3 (concluded and paid through the billing stand-in) or 6 (carried and
	 * received) when asked; returns the goods id.
	 */
	public static String dealGoods(String name, int status) {
		String id = shipperGoods(name);
		action(login(false, "chezhu", "123456"), l -> new CarrierRequestUtil(l).carrierQuote(id, "300"));
		if (status >= 3) {
			Activity s = login(true, name, "123456");
			DtoQuotePageList[] q = new DtoQuotePageList[1];
			new ShipperRequestUtil(new DefaultResponseListener() {
				@Override
				public void onGetQuoteList(DtoQuotePageList dto) {
					q[0] = dto;
				}
			}).getQuoteList(id, 1);
			await(() -> q[0] != null);
			DtoQuote quote = q[0].getData().get(0);
			assertEquals(0, action(s, l -> new ShipperRequestUtil(l).concludeQuote(quote.getId(), quote.getQuoteDateTime())).getResultCode());
			PayResult[] paid = new PayResult[1];
			PayTask.setPaid(true);
			try {
				AlipayUtils.init("partner", "seller", BaseApp.getAlipayNoticeUrl());
				AlipayUtils.startPay(s, AlipayUtils.createOrderInfo(id, name, "", "300"), "sign", r -> paid[0] = r);
				await(() -> paid[0] != null);
			} finally {
				PayTask.setPaid(false);
			}
			assertEquals("9000", paid[0].getResultStatus());
		}
		if (status >= 6) {
			action(login(false, "chezhu", "123456"), l -> new CarrierRequestUtil(l).carrierShipping(id));
			assertEquals(0, action(login(true, name, "123456"), l -> new ShipperRequestUtil(l).confirmArrived(id)).getResultCode());
		}
		return id;
	}
}

