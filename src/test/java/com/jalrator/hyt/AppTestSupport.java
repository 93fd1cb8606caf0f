package com.jalrator.hyt;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.jalrator.hyt.activity.common.LoginActivity;
import com.jalrator.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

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

	/** Taps an image button (UIImageView), which reports the tap to its listener without an OnClickListener. */
	public static void tap(Activity act, int id) {
		act.findViewById(id).performClick();
	}

	/** Posts a form to a server action as another client would, outside the app's session; returns the reply. */
	public static String post(String action, String form) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.getBaseUrl() + "mobile/" + action).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** Registers a new account with a unique name and the password 123456; returns the name. */
	public static String newUser(boolean shipper) throws Exception {
		String name = (shipper ? "hz" : "cz") + System.nanoTime() % 1000000000L;
		post("regist", "username=" + name + "&password=123456&usertype=" + (shipper ? 2 : 1));
		return name;
	}
}
