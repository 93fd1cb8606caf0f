/*
 * Exercises the system-notice tab of a logged-in shipper against a stub server that publishes
 * notices on demand. The first test reads every carousel caption, opens the notice list, checks
 * the first row's title and image, opens its detail page and taps the deal-notice entry. The
 * second binds a list row to a pictured notice and then reuses that row for a plain one. The third
 * logs the same user in again through the server, so the app's session is lost and the screen
 * sends the user back to login. tab() from TabBarTest switches screens through the bottom bar.
 */
package com.jalrator.hyt.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.shipper.ShipperDealListActivity;
import com.jalrator.hyt.dto.DtoBroadcast;
import com.jalrator.hyt.request.ModuleType;
import com.jalrator.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.login;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.post;
import static com.jalrator.hyt.AppTestSupport.server;
import static com.jalrator.hyt.AppTestSupport.settle;
import static com.jalrator.hyt.AppTestSupport.tap;
import static com.jalrator.hyt.activity.common.TabBarTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SysNoticeActivityTest {
	/**
	 * Image bytes decoded once and shared with ViewerTest, which writes them to files; here they
	 * are passed to publishBroadcast as a notice picture.
	 */
	static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

	@Test
	public void carouselListDetailAndDealNotices() throws Exception {
		StubServer srv = server();
		// nanoTime in the title keeps it apart from notices published earlier, so contains() and
		// the check on list row 0 find this one.
		String title = "运费调整" + System.nanoTime();
		long id = srv.publishBroadcast(title, "<p>自下月起长途运费下调</p>", PNG);
		final SysNoticeActivity notice = tab(login(true, "huozhu", "123456"), 1, SysNoticeActivity.class);
		// imgScl is set only once the notices have loaded, so waiting for it waits for the
		// carousel to be built; by then info_imgNo is hidden.
		await(() -> notice.imgScl != null);
		assertEquals(View.GONE, notice.findViewById(R.id.info_imgNo).getVisibility());
		ViewPager pager = (ViewPager) notice.imgScl.getChildAt(0);
		List<String> captions = new ArrayList<>();
		// Each page is selected in turn and the caption, child 1 of imgScl, is read after the
		// switch, since it shows only the current page's title.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i);
			captions.add(((TextView) notice.imgScl.getChildAt(1)).getText().toString());
		}
		// The carousel holds at most four notices: with 6 notices in mlistData there are 4 pages,
		// and with 2 there are 2.
		assertEquals(Math.min(4, notice.mlistData.size()), captions.size());
		assertTrue(captions.contains(title));

		tap(notice, R.id.info_imgBroadcast);
		final SysNoticeListActivity list = next(notice, SysNoticeListActivity.class);
		final ListView lv = (ListView) list.findViewById(R.id.noticeList_listview);
		await(() -> lv.getAdapter().getCount() > 0);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(title, ((TextView) row.findViewById(R.id.noticeItem_txtTitle)).getText().toString());
		// The row's big image appears asynchronously, so the test waits for it to become visible
		// before clicking the row.
		await(() -> row.findViewById(R.id.noticeItem_imgBig).getVisibility() == View.VISIBLE);
		lv.performItemClick(row, 0, 0);
		SysNoticeDetailActivity detail = next(list, SysNoticeDetailActivity.class);
		// The detail screen loads the server's news view page with the notice id as the news.id
		// parameter.
		assertEquals(srv.getBaseUrl() + "manager/common/news/view?news.id=" + id,
				shadowOf((WebView) detail.findViewById(R.id.about_webview)).getLastLoadedUrl());

		tap(notice, R.id.info_imgNotice);
		assertEquals(ShipperDealListActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aReusedListRowDoesNotTakeTheImageOfItsFormerNotice() throws Exception {
		StubServer srv = server();
		long pictured = srv.publishBroadcast("有图" + System.nanoTime(), "<p>新线路开通</p>", PNG);
		long plain = srv.publishBroadcast("无图" + System.nanoTime(), "<p>春节放假安排</p>", null);
		SysNoticeActivity notice = tab(login(true, "huozhu", "123456"), 1, SysNoticeActivity.class);
		tap(notice, R.id.info_imgBroadcast);
		ListView lv = (ListView) next(notice, SysNoticeListActivity.class).findViewById(R.id.noticeList_listview);
		await(() -> lv.getAdapter().getCount() > 1);
		settle();
		// Removes the pictured notice's cached image, named from AppCachePath, the news folder,
		// the notice id and the ATT_NEWS file name, after settle() has let the first loads finish
		// and before the rows are bound again.
		new File(BaseApp.AppCachePath + "news", pictured + "_" + ModuleType.getFileName(ModuleType.ATT_NEWS)).delete();
		int with = -1, without = -1;
		// Finds both notices' list positions by id; a notice that is not listed leaves its index
		// at -1.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			long id = ((DtoBroadcast) lv.getAdapter().getItem(i)).getId();
			with = id == pictured ? i : with;
			without = id == plain ? i : without;
		}
		// The row is first bound to the pictured notice, and the same view is then passed as
		// convertView for the plain one, as ListView recycles rows. After settle() its big image
		// must be hidden, not left showing the former notice's picture.
		View row = lv.getAdapter().getView(with, null, lv);
		lv.getAdapter().getView(without, row, lv);
		settle();
		assertEquals(View.GONE, row.findViewById(R.id.noticeItem_imgBig).getVisibility());
	}

	@Test
	public void lostSessionShowsNoDataAndGoesBackToLogin() throws Exception {
		server();
		Activity my = login(true, "huozhu", "123456");
		// Logging the same user in again straight through the server loses the app's session, so
		// the notice screen's load shows nodata_ll and starts LoginActivity with errorId -1.
		post("login", "username=huozhu&password=123456&usertype=2");
		final SysNoticeActivity notice = tab(my, 1, SysNoticeActivity.class);
		await(() -> notice.findViewById(R.id.nodata_ll).getVisibility() == View.VISIBLE);
		// The login screen is started through the application, so its intent is read from the
		// application's shadow.
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(-1, back.getIntExtra("errorId", 0));
	}
}
