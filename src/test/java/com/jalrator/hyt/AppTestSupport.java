package com.jalrator.hyt;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.baidu.BaiduCommon;
import com.jalrator.hyt.activity.common.LoginActivity;
import com.jalrator.hyt.request.BaseRequestUtil;
import com.jalrator.libokhttp.OkHttpUtils;
import com.jalrator.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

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

	/** Posts an action to the server in the app's own session, to set up data. */
	public static String send(String action, String... kv) {
		FormBody.Builder f = new FormBody.Builder();
		for (int i = 0; i < kv.length; i += 2) {
			f.add(kv[i], kv[i + 1]);
		}
		try {
			return OkHttpUtils.getOkHttpClient().newCall(new okhttp3.Request.Builder().url(BaseRequestUtil.APP_SERVER + "/" + action)
					.post(f.build()).build()).execute().body().string();
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** Registers a new user with a unique name and password 123456; returns the name. */
	public static String newUser(boolean shipper) {
		String name = (shipper ? "s" : "c") + String.format("%08d", Math.abs(System.nanoTime()) % 100000000);
		send("regist", "username", name, "password", "123456", "usertype", shipper ? "2" : "1");
		return name;
	}

	/** Writes a w x h PNG, a photo the picker hands back. */
	public static File png(File f, int w, int h) throws IOException {
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** The image of a module (ModuleType code) that the server holds for the logged-in user. */
	public static byte[] serverImage(Object moduleType) throws IOException {
		return OkHttpUtils.getOkHttpClient().newCall(new okhttp3.Request.Builder().url(BaseRequestUtil.IMG_URL + moduleType).build())
				.execute().body().bytes();
	}

	/** Taps a view that opens the image picker and hands back the photos, as the picker does. */
	public static void pick(Activity act, View tap, boolean camera, File... photos) {
		tap.performClick();
		ShadowActivity.IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
		assertTrue(r.intent.getComponent().getClassName().equals(MultiImageSelectorActivity.class.getName()));
		ArrayList<String> paths = new ArrayList<>();
		for (File f : photos) {
			paths.add(f.getPath());
		}
		shadowOf(act).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths)
				.putExtra("from_camera", camera));
	}

	/** On an account screen, the button refuses a blank name, then a bad ID number, then a bad phone. */
	public static void refusesBadNameIdPhone(Activity acc, int button) {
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
		BaiduCommon.PushMessageReceiverListener lis = BaiduCommon.getInstance().getPushMessageReceiverListener();
		ReflectionHelpers.setStaticField(BaiduCommon.class, "instance", null);
		BaiduCommon.getInstance().setPushMessageReceiverListener(lis);
		await(() -> BaiduCommon.getInstance().getAddressComponent() != null);
	}
}
