/*
 * Launches the app's first screen against a stub server that holds a sys_tel setting, then checks
 * that starting fetches the system config into BaseApp and leads on to the login screen.
 */
package com.jalrator.hyt.activity.common;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
import com.jalrator.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class AppStartActivityTest {

	@Test
	public void startLoadsTheSysConfigAndShowsTheLoginScreen() throws Exception {
		StubServer srv = server();
		// The value is set before the activity is built because it is read while the app starts.
		srv.setSysConfig("sys_tel", "4001234567");
		AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		LoginActivity login = next(start, LoginActivity.class);
		assertEquals("4001234567", BaseApp.getSysConfigValue("sys_tel"));
		assertNotNull(login.findViewById(R.id.login_btnLogin));
	}
}
