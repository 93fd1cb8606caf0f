/*
 * Tests the More tab's push switch, update check, service line and cache clearing for both roles.
 * more logs in from the launch screen and switches to tab 3. started waits for the next activity
 * the given screen starts, using a one-slot array that the lambda can fill. The first test runs in
 * order, and its final cache clearing must delete the package file that its own download produced.
 */
package com.jalrator.hyt.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
import com.jalrator.libfhcprogress.NumberProgressBar;
import com.jalrator.libswitch.ShSwitchView;
import com.jalrator.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.login;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.server;
import static com.jalrator.hyt.AppTestSupport.tap;
import static com.jalrator.hyt.activity.common.TabBarTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	/** From the app's start, which loads the system settings, through login to the More tab. */
	static MoreActivity more(boolean shipper, String user) {
		next(Robolectric.buildActivity(AppStartActivity.class).setup().get(), LoginActivity.class);
		return tab(login(shipper, user, "123456"), 3, MoreActivity.class);
	}

	static Intent started(final Activity act) {
		final Intent[] i = new Intent[1];
		await(() -> (i[0] = shadowOf(act).getNextStartedActivity()) != null);
		return i[0];
	}

	@Test
	public void pushSwitchUpdateDownloadServiceLineAndCacheClearing() throws Exception {
		StubServer srv = server();
		srv.setSysConfig("sys_tel", "4008008000");
		// The newer version is set only while more() runs and is restored at once. The later
		// version tap still downloads, so the app keeps the version it read at start.
		srv.setSysConfig("android_version", "1.1");
		MoreActivity more;
		try {
			more = more(true, "huozhu");
		} finally {
			srv.setSysConfig("android_version", "1.0");
		}
		// With the push id cleared, turning the switch back on must register again and set a new
		// id.
		BaseApp.pushUserId = null;
		tap(more, R.id.more_imgNotice);
		assertFalse(((ShSwitchView) more.findViewById(R.id.more_swtNotice)).isOn());
		// The default passed to getBoolean is the opposite of the expected value, so a missing key
		// fails the check.
		assertFalse(BaseApp.SP.getBoolean("spNotice", true));
		tap(more, R.id.more_imgNotice);
		await(() -> BaseApp.pushUserId != null);
		assertTrue(BaseApp.SP.getBoolean("spNotice", false));

		NumberProgressBar bar = (NumberProgressBar) more.findViewById(R.id.more_downloadPbar);
		tap(more, R.id.more_imgVersion);
		// The progress bar shows while the download runs and is hidden again once the install
		// intent has started.
		assertEquals(View.VISIBLE, bar.getVisibility());
		Intent install = started(more);
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertTrue(apk.length() > 0);
		assertEquals(View.INVISIBLE, bar.getVisibility());

		tap(more, R.id.more_imgContact);
		Intent dial = started(more);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008008000", dial.getDataString());

		tap(more, R.id.more_imgClearCache);
		// Clearing the cache deletes the package file downloaded above.
		assertFalse(apk.exists());
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void versionCheckWithoutNewerVersionOnlySaysSo() throws Exception {
		server();
		MoreActivity more = more(false, "chezhu");
		tap(more, R.id.more_imgVersion);
		// Runs three seconds of main-looper time so that posted work finishes before the version
		// text is read.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("V1.0 已是最新版本", ((TextView) more.findViewById(R.id.more_tvVersion)).getText().toString());
		assertNull(shadowOf(more).getNextStartedActivity());
	}
}
