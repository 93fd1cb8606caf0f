/*
 * Drives the About and feedback screens reached from the More tab against a stub server, and
 * checks what the server records. The send helper is shared by both tests: it opens the feedback
 * screen, types the text and presses the title's right button, so any toast or server record comes
 * from that one submit. The first test checks the About page URL and one feedback from each role.
 * The second checks the minimum length rule and the licence page's fallback to a packaged asset.
 */
package com.jalrator.hyt.activity.common;

import android.content.Intent;
import android.webkit.WebView;

import com.jalrator.hyt.R;
import com.jalrator.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.click;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.server;
import static com.jalrator.hyt.AppTestSupport.tap;
import static com.jalrator.hyt.AppTestSupport.type;
import static com.jalrator.hyt.activity.common.MoreActivityTest.more;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdviceActivityTest {

	static AdviceActivity send(MoreActivity more, String text) {
		tap(more, R.id.more_imgAdvice);
		AdviceActivity advice = next(more, AdviceActivity.class);
		type(advice, R.id.advice_edt, text);
		click(advice, R.id.title_imgRight);
		return advice;
	}

	@Test
	public void aboutPageAndFeedbackOfBothRolesReachTheServer() throws Exception {
		StubServer srv = server();
		MoreActivity more = more(true, "huozhu");
		tap(more, R.id.more_imgAbout);
		AboutUsActivity about = next(more, AboutUsActivity.class);
		assertEquals(srv.getBaseUrl() + "manager/systemManager/aboutUs",
				shadowOf((WebView) about.findViewById(R.id.about_webview)).getLastLoadedUrl());
		for (String user : new String[] {"huozhu", "chezhu"}) {
			server();
			// The nanoTime suffix makes each text unique, so the contains check cannot be met by a
			// record left from an earlier pass or test.
			String text = "希望增加夜间配送时段的选择，方便收货人安排时间" + System.nanoTime();
			ShadowToast.reset();
			// The spaces around the text are absent from the expected server record, so the text
			// reaches the server trimmed.
			send(more(user.equals("huozhu"), user), "  " + text + " ");
			await(() -> "感谢您的意见,我们已收到".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(srv.getAdvices().contains(user + ":0:" + text));
		}
	}

	@Test
	public void tooShortFeedbackIsRefusedAndLicenceFallsBackToTheShippedPage() throws Exception {
		StubServer srv = server();
		int sent = srv.getAdvices().size();
		// The padded text is 20 characters but only 14 after trimming, so the refusal shows the
		// length is counted after trimming. The unchanged advice count shows nothing was sent.
		send(more(true, "huozhu"), "   太慢了，希望改进一下页面速度   ");
		assertEquals("意见内容不能少于20个字", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, srv.getAdvices().size());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("errorId", 0)).setup().get();
		click(login, R.id.login_btnRegist);
		RegistActivity regist = next(login, RegistActivity.class);
		click(regist, R.id.regist_tvLicense);
		WebView web = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.license_webview);
		assertEquals(srv.getBaseUrl() + "appLicense.html", shadowOf(web).getLastLoadedUrl());
		// Reporting a load error through the WebView's client, with a null request and error,
		// switches the page to the packaged copy. The next assertion confirms that copy exists in
		// the assets.
		shadowOf(web).getWebViewClient().onReceivedError(web, null, null);
		assertEquals("file:///android_asset/appLicense.html", shadowOf(web).getLastLoadedUrl());
		assertNotNull(regist.getAssets().open("appLicense.html"));
	}
}
