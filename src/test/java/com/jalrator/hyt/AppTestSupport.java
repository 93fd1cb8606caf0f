/*
 * Gives the Robolectric job tests one StubServer on loopback, a way to wait for the app's OkHttp
 * calls and main-looper work, and helpers that drive screens and the request utils as a user or
 * another client would. server() must run first in each test: it starts the server once, sets the
 * hyt.server property, and clears the static login state in BaseApp; post and closeBeforeReply use
 * the static field it fills. Most helpers end in await, which idles the main looper and polls
 * until a condition holds, so replies handled off the test thread get delivered. Set-ups such as
 * deal and paidDeal chain shipper, publish, quote, login and conclude, and each login leaves a new
 * screen on top.
 */
package com.jalrator.hyt;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.BaiduCommon;
import com.jalrator.hyt.activity.common.LoginActivity;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoGoods;
import com.jalrator.hyt.dto.DtoQuote;
import com.jalrator.hyt.dto.DtoQuotePageList;
import com.jalrator.hyt.request.BaseRequestUtil;
import com.jalrator.hyt.request.CarrierRequestUtil;
import com.jalrator.hyt.request.CommonRequestUtil;
import com.jalrator.hyt.request.DefaultResponseListener;
import com.jalrator.hyt.request.ShipperRequestUtil;
import com.jalrator.libokhttp.OkHttpUtils;
import com.jalrator.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.FormBody;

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
	/**
	 * Set once by server() and kept for the life of the class loader, so every test in one JVM run
	 * shares the same server and its data; the nanoTime-based names the tests use keep their
	 * accounts apart.
	 */
	private static StubServer server;

	private AppTestSupport() {
	}

	/** Starts the server once per class loader and points the app at it; resets the login state. */
	public static StubServer server() throws Exception {
		// Waiting first lets calls left running by an earlier test finish and their replies be
		// handled before the login state below is cleared.
		settle();
		if (server == null) {
			// Port 0 lets the system choose a free port; getBaseUrl then carries that port to the
			// property.
			server = StubServer.start(0);
			System.setProperty("hyt.server", server.getBaseUrl());
		}
		// These are cleared on every call, not only the first, so each test starts logged out with
		// no top activity whatever the previous test left.
		BaseApp.isLogin = false;
		BaseApp.dtoAccount = null;
		BaseApp.topActivity = null;
		return server;
	}

	/** Waits until no request of the app is under way and their replies have been handled. */
	public static void settle() {
		// Counts only calls the OkHttp dispatcher is running; calls still queued are not counted.
		await(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
		// One more idle delivers callbacks that the finished calls posted to the main looper after
		// the last poll.
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper until cond holds (network replies arrive on other threads). */
	public static void await(BooleanSupplier cond) {
		// A 15-second deadline; on expiry fail throws an AssertionError, which ends the loop.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling before each check runs whatever the network threads posted to the main
			// looper, so a condition that depends on such a callback can become true.
			ShadowLooper.idleMainLooper();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				// 10 ms between polls gives the network threads time to work; an interrupt is
				// rethrown unchecked so callers and lambdas need not declare it.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the given activity starts another one, and brings that one up. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		// A one-element array lets the lambda keep the intent it polled; getNextStartedActivity
		// removes it from the shadow's record, so a start left over from an earlier tap would be
		// taken first.
		final Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertTrue("started " + started[0].getComponent(), started[0].getComponent().getClassName().equals(expected.getName()));
		// setup runs the whole lifecycle up to visible with the captured intent, so the new screen
		// sees the extras the app put in.
		return Robolectric.buildActivity(expected, started[0]).setup().get();
	}

	public static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	public static void click(Activity act, int id) {
		View v = act.findViewById(id);
		// performClick returns false when no OnClickListener is set, so this assert catches taps
		// on views that do nothing; tap below skips the check.
		assertTrue(v.performClick());
	}

	/** Logs in from the login screen as the user would, and returns the screen that opens. */
	public static Activity login(boolean shipper, String user, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("errorId", 0)).setup().get();
		((RadioButton) login.findViewById(shipper ? R.id.login_segShipper : R.id.login_segCarrier)).setChecked(true);
		type(login, R.id.login_etUsername, user);
		type(login, R.id.login_etPassword, pwd);
		click(login, R.id.login_btnLogin);
		// Both user types land on MyInfoActivity after login; next fails within 15 seconds if the
		// app opens anything else.
		return next(login, com.jalrator.hyt.activity.common.MyInfoActivity.class);
	}

	/** Taps an image button (UIImageView), which reports the tap to its listener without an OnClickListener. */
	public static void tap(Activity act, int id) {
		// The return value is ignored because these views report the tap to their listener some
		// other way.
		act.findViewById(id).performClick();
	}

	/** Posts a form to a server action as another client would, outside the app's session; returns the reply. */
	public static String post(String action, String form) throws Exception {
		// A plain HttpURLConnection goes around the app's OkHttp client, so the request carries
		// nothing of the app's session.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.getBaseUrl() + "mobile/" + action).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		// The \A delimiter makes Scanner return the whole body as one token; an empty body makes
		// next throw NoSuchElementException.
		return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** Registers a new account with a unique name and the password 123456; returns the name. */
	public static String newUser(boolean shipper) throws Exception {
		// nanoTime modulo one billion leaves at most nine digits, so a name is the prefix plus up
		// to nine digits.
		String name = (shipper ? "hz" : "cz") + System.nanoTime() % 1000000000L;
		// usertype is 2 for a shipper and 1 for a carrier, as the ternary sets it; the reply is
		// ignored, so a failed registration shows only later at login.
		post("regist", "username=" + name + "&password=123456&usertype=" + (shipper ? 2 : 1));
		return name;
	}

	/** Runs one action of the app's request utils and returns the server's reply. */
	public static DtoCodeMsg call(Consumer<DefaultResponseListener> action) {
		// await polls until onActionResult has stored the reply; an action that answers only
		// through another callback never fills the array and the wait times out.
		final DtoCodeMsg[] r = new DtoCodeMsg[1];
		action.accept(new DefaultResponseListener() {
			@Override
			public void onActionResult(DtoCodeMsg dto) {
				r[0] = dto;
			}
		});
		await(() -> r[0] != null);
		return r[0];
	}

	/** Registers a Verified shipper with a full profile and logs in as that user. */
	public static Activity shipper(StubServer srv, String name) {
		// The first login comes before the profile save because saveShipper acts for the logged-in
		// user; after approve marks the account on the server, the second login loads it with that
		// status.
		call(l -> new CommonRequestUtil(l).regist(name, "123456", true));
		login(true, name, "123456");
		call(l -> new ShipperRequestUtil(l).saveShipper("王" + name, "110101199003070011", "", "北京市东城区", "13800000009"));
		srv.approve(srv.userId(name), true, "");
		return login(true, name, "123456");
	}

	/** Publishes goods as the logged-in shipper (send time tomorrow) and returns the goods id. */
	public static String publish(String name, String receiver) {
		DtoGoods g = new DtoGoods();
		// 86400000 ms is one day, so a run on day D sends at 08:00 and asks for arrival at 18:00
		// on D+1, in local time.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		g.setGoodsName(name);
		g.setSendDateTime(day + " 08:00");
		g.setAskReachDateTime(day + " 18:00");
		g.setWeight("2");
		g.setAmount("500");
		g.setStartSsq("北京市|北京市|东城区");
		g.setStopSsq("北京市|北京市|西城区");
		g.setStartAddress("东长安街1号");
		g.setStopAddress("西单北大街2号");
		g.setStartLatitude("39.9149");
		g.setStartLongitude("116.4175");
		g.setStopLatitude("39.9130");
		g.setStopLongitude("116.3740");
		g.setReciever(receiver);
		g.setRecieverTel("13700000007");
		// The goods id comes back in the reply's resultMsg and is returned as is.
		return call(l -> new ShipperRequestUtil(l).addGoods(g)).getResultMsg();
	}

	/** The carrier quotes the amount on the goods; the test logs in again afterwards. */
	public static void quote(String carrier, String goodsId, String amount) {
		// Leaves the carrier logged in; callers must log the shipper back in themselves.
		login(false, carrier, "123456");
		// A resultCode of 0 is read as success here and in the other asserts.
		assertTrue(call(l -> new CarrierRequestUtil(l).carrierQuote(goodsId, amount)).getResultCode() == 0);
	}

	public static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** The text of a view in the given row of a list, as its adapter draws it. */
	public static String text(ListView list, int row, int id) {
		// getView with a null convertView builds a fresh row, so this is the text the adapter
		// binds for that position whether or not the row is on screen.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** The first view of the given type in the tree. */
	public static <T extends View> T find(View v, Class<T> type) {
		// Depth-first in pre-order: the view itself, then each child subtree in order; the loop
		// condition stops at once for a view that is not a ViewGroup, and null means no match.
		if (type.isInstance(v))
			return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null)
				return t;
		}
		return null;
	}

	/** The shipper accepts the first (lowest) quote on the goods. */
	public static void conclude(String goodsId) {
		// Takes element 0 of page 1 of the quote list as the server orders it; with no quote,
		// get(0) throws and q stays null, so the wait times out.
		final DtoQuote[] q = new DtoQuote[1];
		new ShipperRequestUtil(new DefaultResponseListener() {
			@Override
			public void onGetQuoteList(DtoQuotePageList dto) {
				q[0] = dto.getData().get(0);
			}
		}).getQuoteList(goodsId, 1);
		await(() -> q[0] != null);
		// concludeQuote needs both the quote's id and its quote time as the list returned them.
		assertTrue(call(l -> new ShipperRequestUtil(l).concludeQuote(q[0].getId(), q[0].getQuoteDateTime())).getResultCode() == 0);
	}

	/** A new shipper's goods with the seed carrier's quote accepted; returns its id, with that shipper's My info on top. */
	public static String deal(String user, String goods, String amount) throws Exception {
		// server() also resets the login state, so each deal starts logged out before the new
		// shipper registers.
		shipper(server(), user);
		String id = publish(goods, "孙七");
		// quote leaves the seed carrier logged in; the shipper logs back in because conclude acts
		// for the logged-in shipper.
		quote("chezhu", id, amount);
		login(true, user, "123456");
		conclude(id);
		return id;
	}

	/** What the pull-down gesture of SwipeRefreshLayout ends in: its refresh listener runs. */
	public static void pull(View v) {
		// Calls the listener held in SwipeRefreshLayout's private mListener field, skipping the
		// touch handling that would start the refresh.
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(v, "mListener").onRefresh();
	}

	/** Installs the Alipay app that the pay screens look for. */
	public static void alipay() {
		PackageInfo p = new PackageInfo();
		// Only the package name is set; the package manager shadow then lists the package as
		// installed.
		p.packageName = "com.eg.android.AlipayGphone";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
	}

	/** The intent of the screen just started for a result, taken off both of Robolectric's records. */
	public static Intent started(Activity from) {
		// A start for result is recorded in both lists; draining the plain one first keeps a later
		// next() from picking up this intent.
		shadowOf(from).getNextStartedActivity();
		return shadowOf(from).getNextStartedActivityForResult().intent;
	}

	/** Taps the title bar's menu icon, then the menu's item at pos. */
	public static void menu(Activity act, int pos) {
		// The right title image opens a popup; the item is the pos-th direct child of the latest
		// popup's content view, so items must be children of that ViewGroup.
		click(act, R.id.title_imgRight);
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(pos).performClick();
	}

	/** Types into the open input dialog and confirms it. */
	public static void confirmInput(String text) {
		// Takes the last dialog Robolectric recorded, so the input dialog must be the most
		// recently shown one.
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dialog_input)).setText(text);
		d.findViewById(R.id.dialog_btnConfirm).performClick();
	}

	/** The row view that a list's adapter draws for position i. */
	public static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * A deal (see deal) at 300 that the shipper pays through the app's Alipay utils and the billing
	 * stand-in; when received, chezhu then carries it and the shipper confirms receipt.
	 */
	public static String paidDeal(String user, String goods, boolean received) throws Exception {
		String id = deal(user, goods, "300");
		String[] paid = new String[1];
		// While set, PayTask reports a successful payment; the finally turns it off even when the
		// wait or the pay call fails.
		com.alipay.sdk.app.PayTask.setPaid(true);
		try {
			com.jalrator.libalipay.AlipayUtils.init("partner", "seller", BaseApp.getAlipayNoticeUrl());
			com.jalrator.libalipay.AlipayUtils.startPay(BaseApp.topActivity, com.jalrator.libalipay.AlipayUtils.createOrderInfo(id, goods, "", "300"), "sign", r -> paid[0] = r.getResultStatus());
			await(() -> paid[0] != null);
		} finally {
			com.alipay.sdk.app.PayTask.setPaid(false);
		}
		assertTrue("9000".equals(paid[0]));
		// Only with received true does the deal go through the carrier's shipping and the
		// shipper's confirmed arrival, each as its own logged-in user.
		if (received) {
			login(false, "chezhu", "123456");
			assertTrue(call(l -> new CarrierRequestUtil(l).carrierShipping(id)).getResultCode() == 0);
			login(true, user, "123456");
			assertTrue(call(l -> new ShipperRequestUtil(l).confirmArrived(id)).getResultCode() == 0);
		}
		return id;
	}

	/** Posts an action to the server in the app's own session, to set up data. */
	public static String send(String action, String... kv) {
		// kv holds name, value pairs in turn; an odd length throws ArrayIndexOutOfBoundsException
		// at the last name.
		FormBody.Builder f = new FormBody.Builder();
		for (int i = 0; i < kv.length; i += 2) {
			f.add(kv[i], kv[i + 1]);
		}
		try {
			// Uses the app's own OkHttp client synchronously on the test thread; the URL is
			// APP_SERVER, a slash, and the action.
			return OkHttpUtils.getOkHttpClient().newCall(new okhttp3.Request.Builder().url(BaseRequestUtil.APP_SERVER + "/" + action)
					.post(f.build()).build()).execute().body().string();
		} catch (IOException e) {
			// Rethrown unchecked so callers inside lambdas need not handle it.
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** Writes a w x h PNG, a photo the picker hands back. */
	public static File png(File f, int w, int h) throws IOException {
		// Parent folders are made first because ImageIO.write does not create them; the picture is
		// all black since a new TYPE_INT_RGB buffer starts at zero.
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** The image of a module (ModuleType code) that the server holds for the logged-in user. */
	public static byte[] serverImage(Object moduleType) throws IOException {
		// The URL is IMG_URL followed by the module type's string form, and the body is returned
		// whatever the HTTP status.
		return OkHttpUtils.getOkHttpClient().newCall(new okhttp3.Request.Builder().url(BaseRequestUtil.IMG_URL + moduleType).build())
				.execute().body().bytes();
	}

	/** Taps a view that opens the image picker and hands back the photos, as the picker does. */
	public static void pick(Activity act, View tap, boolean camera, File... photos) {
		tap.performClick();
		// The tap must start the picker for a result; the assert checks its component is
		// MultiImageSelectorActivity.
		ShadowActivity.IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
		assertTrue(r.intent.getComponent().getClassName().equals(MultiImageSelectorActivity.class.getName()));
		ArrayList<String> paths = new ArrayList<>();
		for (File f : photos) {
			paths.add(f.getPath());
		}
		// Hands back what the picker would: the file paths under select_result and the from_camera
		// flag, with RESULT_OK, to the activity's onActivityResult.
		shadowOf(act).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths)
				.putExtra("from_camera", camera));
	}

	/** On an account screen, the button refuses a blank name, then a bad ID number, then a bad phone. */
	public static void refusesBadNameIdPhone(Activity acc, int button) {
		// Each row is name, ID number, phone and the expected toast; each row fixes the field the
		// previous one broke, so the rows check the form's checks in the order it makes them.
		String[][] steps = {{" ", "", "", "请输入姓名"}, {"王五", "11010519491231002", "", "请输入正确有效的身份证号"},
				{"王五", "11010519491231002X", "23800138000", "请输入正确的手机号码"}};
		for (String[] s : steps) {
			type(acc, R.id.account_edtName, s[0]);
			type(acc, R.id.account_edtIdNo, s[1]);
			type(acc, R.id.account_edtPhone, s[2]);
			click(acc, button);
			assertEquals(s[3], ShadowToast.getTextOfLatestToast());
		}
	}

	/** BaiduCommon outlives each test's app, and its one fix is lost if a test ends first: locate the device anew. */
	public static void locate() {
		// The push receiver listener is kept and set on the fresh instance so it survives the
		// swap.
		BaiduCommon.PushMessageReceiverListener lis = BaiduCommon.getInstance().getPushMessageReceiverListener();
		// Clearing the static instance field makes getInstance build a new BaiduCommon, whose
		// address the wait below needs.
		ReflectionHelpers.setStaticField(BaiduCommon.class, "instance", null);
		BaiduCommon.getInstance().setPushMessageReceiverListener(lis);
		await(() -> BaiduCommon.getInstance().getAddressComponent() != null);
	}

	/**
	 * Until closed, the app's requests to the server action get the given HTTP code and body
	 * instead of the server's reply: a server that fails (e.g. 500) or refuses.
	 */
	public static AutoCloseable answer(String action, int code, String body) {
		okhttp3.OkHttpClient app = OkHttpUtils.getOkHttpClient();
		// Swaps OkHttpUtils' static client for a copy with one extra interceptor: requests whose
		// path ends in /mobile/ plus the action get the given code and JSON body without reaching
		// the server, and others proceed.
		ReflectionHelpers.setStaticField(OkHttpUtils.class, "client", app.newBuilder().addInterceptor(chain ->
				!chain.request().url().encodedPath().endsWith("/mobile/" + action) ? chain.proceed(chain.request())
						: new okhttp3.Response.Builder().request(chain.request()).protocol(okhttp3.Protocol.HTTP_1_1).code(code)
								.message("test").body(okhttp3.ResponseBody.create(okhttp3.MediaType.get("application/json"), body)).build())
				.build());
		// Closing puts back the original client object; the copy from newBuilder shares its
		// dispatcher, so settle still sees calls made through either.
		return () -> ReflectionHelpers.setStaticField(OkHttpUtils.class, "client", app);
	}

	/** Opens the screen and closes it before the server may answer what it asked for, then lets the answers arrive. */
	public static void closeBeforeReply(Class<? extends Activity> screen, Intent intent) {
		synchronized (server) { // the server answers nothing while this is held
			// The screen's start-up requests wait on the held server, so their replies arrive only
			// after destroy; settle then lets them reach the destroyed screen.
			Robolectric.buildActivity(screen, intent).setup().destroy();
		}
		settle();
	}

	/**
	 * Load-more on a list that shows whole pages, while the server fails the next page: the footer
	 * goes, and the next load-more brings the page.
	 */
	public static void failedPageThenNext(com.jalrator.hyt.view.RefreshLayout more, ListView lv, String action) throws Exception {
		// rows is the count before the failing page, for example 10 after one full page; onScroll
		// gets a visible count equal to the total, as when the list's end is on screen.
		int rows = lv.getCount();
		try (AutoCloseable failing = answer(action, 500, "")) {
			more.onScroll(lv, 1, rows, rows);
			settle();
		}
		// After the failed page no footer may be left showing.
		assertEquals(0, lv.getFooterViewsCount());
		more.onScroll(lv, 1, rows, rows);
		// The retry must add rows, for example 10 growing to 11, and leave no footer.
		await(() -> lv.getCount() > rows && lv.getFooterViewsCount() == 0);
	}
}
