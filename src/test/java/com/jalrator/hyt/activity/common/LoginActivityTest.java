/*
 * Covers login against a stub server: role choice, auto-login, logout, refusal of bad input, the
 * update offer, and what a login copies onto the device. start runs the launch activity and takes
 * the LoginActivity it opens, so each test also goes through the system-config load.
 * loggedOutAndBackIn is shared by two tests and returns BaseApp.isShipper, so each caller can
 * assert that the role survived a logout. The tests read and reset BaseApp's static flags, so the
 * order of steps within a test matters.
 */
package com.jalrator.hyt.activity.common;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
import com.jalrator.hyt.dao.Reciever;
import com.jalrator.hyt.request.CommonRequestUtil;
import com.jalrator.libokhttp.OkHttpUtils;
import com.jalrator.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.click;
import static com.jalrator.hyt.AppTestSupport.newUser;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.send;
import static com.jalrator.hyt.AppTestSupport.server;
import static com.jalrator.hyt.AppTestSupport.settle;
import static com.jalrator.hyt.AppTestSupport.tap;
import static com.jalrator.hyt.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private LoginActivity start() {
		return next(Robolectric.buildActivity(AppStartActivity.class).setup().get(), LoginActivity.class);
	}

	@Test
	public void shipperLogsInCopiesReceiversSendsThePushIdAndLogsInAgainByItself() throws Exception {
		StubServer srv = server();
		String name = newUser(true);
		// Direct requests give the account one goods with a receiver, so the app's login has a
		// receiver on the server to copy into its local database.
		send("login", "username", name, "password", "123456", "usertype", "2");
		send("addGoods", "goods.goodsName", "旧货", "goods.sendDateTime", "2000-01-01 08:00:00", "goods.reciever", "张收货",
				"goods.recieverTel", "13700000000");

		LoginActivity login = start();
		((RadioButton) login.findViewById(R.id.login_segShipper)).setChecked(true);
		type(login, R.id.login_etUsername, name);
		type(login, R.id.login_etPassword, "123456");
		((CheckBox) login.findViewById(R.id.login_chkAutoLogin)).setChecked(true);
		click(login, R.id.login_btnLogin);
		next(login, MyInfoActivity.class);
		assertTrue(BaseApp.isShipper);
		// The copy arrives asynchronously, so the test waits for exactly one stored receiver
		// before reading it.
		await(() -> BaseApp.getDaoSession().getRecieverDao().loadAll().size() == 1);
		List<Reciever> local = BaseApp.getDaoSession().getRecieverDao().loadAll();
		assertEquals("张收货", local.get(0).getRecieverName());
		// The push id the app holds must equal the one the server stored for this user, which
		// shows the login sent it.
		await(() -> BaseApp.pushUserId != null && BaseApp.pushUserId.equals(srv.getPushUserId(srv.userId(name))));

		// With both flags cleared, the next start can rely only on the saved auto-login. Going
		// straight to My info with the shipper role restored proves that it worked.
		BaseApp.isLogin = false;
		BaseApp.isShipper = false;
		MyInfoActivity info = next(start(), MyInfoActivity.class);
		assertTrue(BaseApp.isShipper);
		assertEquals(name, ((TextView) info.findViewById(R.id.myinfo_tvName)).getText().toString());
		assertTrue(loggedOutAndBackIn(info));
	}

	@Test
	public void aLoginWithoutAListenerStillKeepsTheAccountAndSendsThePushId() throws Exception {
		StubServer srv = server();
		String name = newUser(false);
		// Waiting for a push id first means the lambda below never calls equals on null.
		await(() -> BaseApp.pushUserId != null);
		// The call is made directly, with no screen attached, and the account must still land in
		// BaseApp.dtoAccount.
		new CommonRequestUtil().getLoginUserInfo(false, name, "123456");
		await(() -> BaseApp.pushUserId.equals(srv.getPushUserId(srv.userId(name))));
		assertEquals(name, BaseApp.dtoAccount.getUsername());
	}

	/** Logs out from My info, checks that auto-login stays off, and logs in again typing only the password. */
	private static boolean loggedOutAndBackIn(MyInfoActivity info) {
		tap(info, R.id.myinfo_imgExit);
		LoginActivity again = next(info, LoginActivity.class);
		// settle runs pending work, so an automatic re-login would already have started an
		// activity; none may appear.
		settle();
		assertNull(shadowOf(again).getNextStartedActivity());
		assertFalse(BaseApp.isLogin);
		// Only the password is typed, so the username field must still hold the user who logged
		// out.
		type(again, R.id.login_etPassword, "123456");
		click(again, R.id.login_btnLogin);
		next(again, MyInfoActivity.class);
		return BaseApp.isShipper;
	}

	@Test
	public void refusesABadPasswordAndEmptyFields() throws Exception {
		server();
		LoginActivity login = start();
		type(login, R.id.login_etUsername, "chezhu");
		type(login, R.id.login_etPassword, "654321");
		click(login, R.id.login_btnLogin);
		String miss = login.getString(R.string.err_login_userOrPwdMiss);
		// The test waits for the toast and for OkHttp to have no running calls, then idles the
		// main looper. This makes sure no late response replaces the toast checked next.
		await(() -> miss.equals(ShadowToast.getTextOfLatestToast()) && OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
		ShadowLooper.idleMainLooper();
		assertEquals(miss, ShadowToast.getTextOfLatestToast());
		assertFalse(BaseApp.isLogin);
		assertNull(shadowOf(login).getNextStartedActivity());

		// Each pair leaves one field empty. The toast is asserted without waiting, so the refusal
		// happens before any request is made.
		for (String[] empty : new String[][] {{"", "654321"}, {"chezhu", ""}}) {
			type(login, R.id.login_etUsername, empty[0]);
			type(login, R.id.login_etPassword, empty[1]);
			click(login, R.id.login_btnLogin);
			assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		}
		settle();
		assertFalse(BaseApp.isLogin);
		assertNull(shadowOf(login).getNextStartedActivity());

		// After the loop the username field still holds chezhu from the second pair, so typing the
		// right password alone is enough.
		type(login, R.id.login_etPassword, "123456");
		click(login, R.id.login_btnLogin);
		MyInfoActivity info = next(login, MyInfoActivity.class);
		assertEquals("chezhu", BaseApp.dtoAccount.getUsername());
		assertFalse(BaseApp.isShipper);
		assertFalse(loggedOutAndBackIn(info));
	}

	@Test
	public void newerServerVersionOffersTheUpdateThatDownloadsAndInstalls() throws Exception {
		StubServer srv = server();
		// A server version of 2.0, above 1.0, makes the start screen offer the update. The finally
		// block restores 1.0, the value other tests expect to find no update against.
		srv.setSysConfig("android_version", "2.0");
		try {
			LoginActivity login = start();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("新版本修复了已知问题", ((TextView) dialog.findViewById(R.id.alertDialog_txt)).getText().toString());
			assertTrue(dialog.findViewById(R.id.alertDialog_btnOK).performClick());
			Intent[] install = new Intent[1];
			// The one-slot array lets the lambda keep the intent it found, since a lambda cannot
			// assign a local variable.
			await(() -> (install[0] = shadowOf(login).getNextStartedActivity()) != null);
			assertEquals(Intent.ACTION_VIEW, install[0].getAction());
			assertEquals("application/vnd.android.package-archive", install[0].getType());
			assertTrue(new java.io.File(install[0].getData().getPath()).length() > 0);

			LoginActivity again = start();
			// Cancelling the offer must close the login screen.
			assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.alertDialog_btnCancel).performClick());
			assertTrue(again.isFinishing());
		} finally {
			srv.setSysConfig("android_version", "1.0");
		}
	}
}
