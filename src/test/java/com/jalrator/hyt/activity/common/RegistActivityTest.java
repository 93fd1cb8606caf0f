/*
 * Drives the registration screen end to end under Robolectric against a stub server. open() starts
 * the login screen and presses its register button, and fill() types the three fields, sets the
 * licence box and submits. The first test reads the licence dialog, registers a fresh carrier name
 * and then logs in with it. The second checks a password mismatch, an unticked licence, a taken
 * name and a server error, each of which leaves the screen open. Each test calls server() before
 * anything else.
 */
package com.jalrator.hyt.activity.common;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalrator.hyt.R;
import com.jalrator.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.jalrator.hyt.AppTestSupport.answer;
import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.click;
import static com.jalrator.hyt.AppTestSupport.login;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.server;
import static com.jalrator.hyt.AppTestSupport.settle;
import static com.jalrator.hyt.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

	/**
	 * Starts LoginActivity with an errorId extra of 0, clicks its register button and returns the
	 * RegistActivity it launched, as taken by next().
	 */
	private RegistActivity open() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("errorId", 0)).setup().get();
		click(login, R.id.login_btnRegist);
		return next(login, RegistActivity.class);
	}

	/**
	 * The licence box is set directly rather than clicked, so the given value holds whatever its
	 * state was before; the register button is pressed last, so each call submits once.
	 */
	private void fill(RegistActivity reg, String name, String pwd, String rePwd, boolean licence) {
		type(reg, R.id.regist_etUsername, name);
		type(reg, R.id.regist_etPassword, pwd);
		type(reg, R.id.regist_etRePassword, rePwd);
		((CheckBox) reg.findViewById(R.id.regist_chkLicense)).setChecked(licence);
		click(reg, R.id.regist_btnRegist);
	}

	@Test
	public void registersACarrierAfterReadingTheLicence() throws Exception {
		StubServer srv = server();
		RegistActivity reg = open();
		click(reg, R.id.regist_tvLicense);
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView web = (WebView) dialog.findViewById(R.id.license_webview);
		// The dialog first asks the stub server, at its base URL, for the licence page.
		assertEquals(srv.getBaseUrl() + "appLicense.html", shadowOf(web).getLastLoadedUrl());
		// offline, the WebView reports the error and the licence bundled with the app is shown
		shadowOf(web).getWebViewClient().onReceivedError(web, null, null);
		assertEquals("file:///android_asset/appLicense.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(dialog.findViewById(R.id.license_btnOk).performClick());
		assertFalse(dialog.isShowing());

		// A clock-based eight-digit suffix makes a name unlikely to exist already: a nanoTime of
		// 1234567890123 leaves 67890123 after the modulo, giving r67890123, and %08d pads smaller
		// values with leading zeros.
		String name = String.format("r%08d", Math.abs(System.nanoTime()) % 100000000);
		((RadioButton) reg.findViewById(R.id.regist_segCarrier)).setChecked(true);
		fill(reg, name, "abc123", "abc123", true);
		// The screen finishes only on a successful registration, so waiting for isFinishing waits
		// for the server's reply.
		await(reg::isFinishing);
		assertEquals(reg.getString(R.string.info_regist_success), ShadowToast.getTextOfLatestToast());
		// The stub server now knows the user, and a carrier login with the same password reaches
		// MyInfoActivity showing that name.
		assertNotNull(srv.userId(name));
		MyInfoActivity info = (MyInfoActivity) login(false, name, "abc123");
		assertEquals(name, ((TextView) info.findViewById(R.id.myinfo_tvName)).getText().toString());
	}

	@Test
	public void refusesATakenNameAMismatchAndAnUnreadLicenceAndTellsOfAFailingServer() throws Exception {
		server();
		RegistActivity reg = open();
		// The mismatch and unticked-licence refusals are asserted at once, with no await; the
		// third try reaches the server, whose reply for the existing name is the toast awaited
		// below.
		fill(reg, "huozhu", "abc123", "abc124", true);
		assertEquals(reg.getString(R.string.alert_regist_pwdNotSame), ShadowToast.getTextOfLatestToast());
		fill(reg, "huozhu", "abc123", "abc123", false);
		assertEquals(reg.getString(R.string.alert_accept_licence), ShadowToast.getTextOfLatestToast());
		fill(reg, "huozhu", "abc123", "abc123", true);
		await(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reg.isFinishing());

		// answer() makes the stub reply 500 with an empty body to regist until it is closed at the
		// end of the block. settle() runs inside the block so the request is handled while that
		// reply is still in force. A fresh name keeps the taken-name reply from coming first.
		try (AutoCloseable failing = answer("regist", 500, "")) {
			fill(reg, String.format("f%08d", Math.abs(System.nanoTime()) % 100000000), "abc123", "abc123", true);
			settle();
		}
		assertEquals(reg.getString(R.string.err_opera_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());
	}
}
