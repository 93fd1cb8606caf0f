/*
 * Tests the carrier's routes. It covers paging and deleting on the route list, adding a route
 * through the area picker, a save refused after the session ends, and a failed next page. It also
 * covers keeping picker choices across recreation and tab changes. `pick` drives the picker's
 * three cascading lists and `tab` reads its tab titles. Each test seeds routes or a session
 * through the stub server before opening the screens from the profile or building them directly.
 */
package com.jalrator.hyt.activity.carrier;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalrator.hyt.R;
import com.jalrator.hyt.dto.DtoCarrierRoute;
import com.jalrator.hyt.request.CarrierRequestUtil;
import com.jalrator.hyt.view.RefreshLayout;
import com.jalrator.libfhcchinaarea.CascadingMenuFragment;
import com.jalrator.libfhcchinaarea.model.Area;
import com.jalrator.libfhcchinaarea.model.District;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.call;
import static com.jalrator.hyt.AppTestSupport.click;
import static com.jalrator.hyt.AppTestSupport.login;
import static com.jalrator.hyt.AppTestSupport.newUser;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.post;
import static com.jalrator.hyt.AppTestSupport.pull;
import static com.jalrator.hyt.AppTestSupport.row;
import static com.jalrator.hyt.AppTestSupport.server;
import static com.jalrator.hyt.AppTestSupport.settle;
import static com.jalrator.hyt.AppTestSupport.tap;
import static com.jalrator.hyt.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouteActivityTest {

	/** Taps the province, city and district of that name in one of the picker's tabs. */
	static void pick(CascadingMenuFragment tab, String... names) {
		// Province, city and district lists, in that order. Each tap fills the next list, so the
		// main looper is idled before that list is read.
		int[] ids = {com.jalrator.libfhcchinaarea.R.id.listView, com.jalrator.libfhcchinaarea.R.id.listView2, com.jalrator.libfhcchinaarea.R.id.listView3};
		for (int i = 0; i < 3; i++) {
			ListView lv = tab.getView().findViewById(ids[i]);
			ListAdapter a = lv.getAdapter();
			int n = 0;
			// Linear search by name with no bound on `n`, so each name must be present in its
			// list.
			while (!((Area) a.getItem(n)).getName().equals(names[i]))
				n++;
			a.getView(n, null, lv).performClick();
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void pagesAddsAndDeletesTheRoutes() throws Exception {
		server();
		Activity my = login(false, newUser(false), "123456");
		DtoCarrierRoute r = new DtoCarrierRoute();
		// Routes with only province ids 11 and 12 set; one of them becomes the top row once the
		// added route is deleted.
		r.setStartProvinceId(11);
		r.setStopProvinceId(12);
		for (int i = 0; i < 10; i++)
			call(l -> new CarrierRequestUtil(l).addRoute(r));
		tap(my, R.id.myinfo_imgRoute);
		RouteActivity routes = next(my, RouteActivity.class);
		ListView lv = routes.findViewById(R.id.route_listview);
		await(() -> lv.getAdapter().getCount() == 10);
		click(routes, R.id.title_imgRight);
		RouteAddActivity add = next(routes, RouteAddActivity.class);
		// The departure is picked on the first tab, then the pager moves to the second for the
		// destination.
		pick(add.fm1, "天津市", "天津市", "和平区");
		((android.support.v4.view.ViewPager) add.findViewById(R.id.routeAdd_viewPager)).setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		pick(add.fm2, "北京市", "北京市", "朝阳区");
		click(add, R.id.title_txtRight);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// The add screen's result is delivered by hand. The list shows the new route at once, as
		// row 10 after the ten loaded ones.
		shadowOf(routes).receiveResult(new Intent(routes, RouteAddActivity.class), Activity.RESULT_OK, shadowOf(add).getResultIntent());
		assertEquals("出发地:天津市天津市和平区", text(row(lv, 10), R.id.itemRoute_tvFrom));
		assertEquals("目的地:北京市北京市朝阳区", text(row(lv, 10), R.id.itemRoute_tvTo));
		// The id is filled in once the server answers, so a positive id shows the route was saved.
		await(() -> ((DtoCarrierRoute) lv.getAdapter().getItem(10)).getId() > 0);

		RouteActivity again = Robolectric.buildActivity(RouteActivity.class).setup().get();
		ListView lv2 = again.findViewById(R.id.route_listview);
		await(() -> lv2.getAdapter().getCount() == 10);
		// Reloaded, the added route comes first, newest on top.
		assertEquals("出发地:天津市天津市和平区", text(row(lv2, 0), R.id.itemRoute_tvFrom));
		((RefreshLayout) again.findViewById(R.id.route_refreshLayout)).onScroll(lv2, 1, 9, 10);
		// The scroll reports 1 plus 9 visible out of 10, so page two loads the 11th route, and the
		// footer must be gone afterwards.
		await(() -> lv2.getAdapter().getCount() == 11 && lv2.getFooterViewsCount() == 0);
		row(lv2, 0).findViewById(R.id.itemRoute_delete).performClick();
		await(() -> lv2.getAdapter().getCount() == 10);
		RouteActivity third = Robolectric.buildActivity(RouteActivity.class).setup().get();
		ListView lv3 = third.findViewById(R.id.route_listview);
		await(() -> lv3.getAdapter().getCount() == 10);
		// After the added route is deleted, the top row is a province-only route, whose label
		// shows just the province.
		assertEquals("出发地:北京市", text(row(lv3, 0), R.id.itemRoute_tvFrom));
	}

	@Test
	public void aRouteTheServerRefusesLeavesTheList() throws Exception {
		server();
		String c = newUser(false);
		Activity my = login(false, c, "123456");
		tap(my, R.id.myinfo_imgRoute);
		RouteActivity routes = next(my, RouteActivity.class);
		click(routes, R.id.title_imgRight);
		RouteAddActivity add = next(routes, RouteAddActivity.class);
		click(add, R.id.title_txtRight);
		// the same user signs in elsewhere: this session is over
		post("login", "usertype=1&password=123456&username=" + c);
		ListView lv = routes.findViewById(R.id.route_listview);
		shadowOf(routes).receiveResult(new Intent(routes, RouteAddActivity.class), Activity.RESULT_OK, shadowOf(add).getResultIntent());
		// The route enters the list before the server answers and is removed once the refused save
		// comes back.
		assertEquals(1, lv.getAdapter().getCount());
		await(() -> lv.getAdapter().getCount() == 0);
	}

	@Test
	public void aFailedPageLeavesNoFooterAndALateReplyFindsTheScreenClosed() throws Exception {
		server();
		String c = newUser(false);
		login(false, c, "123456");
		DtoCarrierRoute r = new DtoCarrierRoute();
		r.setStartProvinceId(11);
		r.setStopProvinceId(12);
		for (int i = 0; i < 11; i++)
			call(l -> new CarrierRequestUtil(l).addRoute(r));
		// the user pulls the list and leaves before the reply
		ActivityController<RouteActivity> closed = Robolectric.buildActivity(RouteActivity.class).setup();
		// The pull is started only after the first page of 10 has loaded. Its reply then arrives
		// after `destroy`, and `settle` lets it be handled without the screen.
		await(() -> closed.get().mlistData.size() == 10);
		pull(closed.get().findViewById(R.id.route_refreshLayout));
		closed.destroy();
		settle();

		RouteActivity routes = Robolectric.buildActivity(RouteActivity.class).setup().get();
		ListView lv = routes.findViewById(R.id.route_listview);
		await(() -> routes.mlistData.size() == 10);
		// the same user signs in elsewhere: the next page fails
		post("login", "usertype=1&password=123456&username=" + c);
		((RefreshLayout) routes.findViewById(R.id.route_refreshLayout)).onScroll(lv, 1, 9, 10);
		// One footer while the next page loads; none once its failure is reported.
		assertEquals(1, lv.getFooterViewsCount());
		await(() -> lv.getFooterViewsCount() == 0);
	}

	static String tab(RouteAddActivity add, int i) {
		// The tab strip's first child holds one view per tab, and the title is read from the i-th.
		return text(((ViewGroup) ((ViewGroup) add.findViewById(R.id.routeAdd_slidetab)).getChildAt(0)).getChildAt(i), R.id.tabText);
	}

	@Test
	public void thePickerShowsTheRouteToEditAndKeepsEachChoice() throws Exception {
		server();
		login(false, "chezhu", "123456");
		// a route from 天津市和平区 to 北京市朝阳区
		ActivityController<RouteAddActivity> c = Robolectric.buildActivity(RouteAddActivity.class,
				new Intent().putExtras(RouteAddActivity.getEditBundle("120101", "110105"))).setup();
		ShadowLooper.idleMainLooper();
		// Tab titles join province, city and district with two spaces between them.
		assertEquals("天津市  天津市  和平区", tab(c.get(), 0));
		assertEquals("北京市  北京市  朝阳区", tab(c.get(), 1));
		// turned while on the destination tab: the picker opens again as it was first opened
		((ViewPager) c.get().findViewById(R.id.routeAdd_viewPager)).setCurrentItem(1);
		// Recreating while the destination tab is showing must still restore the departure passed
		// in the edit bundle.
		ShadowLooper.idleMainLooper();
		c.recreate();
		ShadowLooper.idleMainLooper();
		RouteAddActivity add = c.get();
		assertEquals("天津市  天津市  和平区", tab(add, 0));
		// a new departure stays when the user looks at the destination and comes back
		pick(add.fm1, "天津市", "天津市", "河西区");
		ViewPager pager = add.findViewById(R.id.routeAdd_viewPager);
		pager.setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		pager.setCurrentItem(0);
		// Paging away and back must keep it, and the result extras carry the new departure and the
		// unchanged destination.
		ShadowLooper.idleMainLooper();
		click(add, R.id.title_txtRight);
		Intent result = shadowOf(add).getResultIntent();
		assertEquals("河西区", ((District) result.getSerializableExtra(RouteAddActivity.AreaFrom)).getName());
		assertEquals("朝阳区", ((District) result.getSerializableExtra(RouteAddActivity.AreaTo)).getName());
	}
}
