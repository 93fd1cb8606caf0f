/*
 * Exercises the membership screens for a newly registered shipper: the payment history list,
 * joining through Alipay, and paging. open presses the member button and waits until the list's
 * loading view exists and is hidden, so callers read a finished first page. pay presses join and
 * waits for the given toast. The PayTask paid switch decides whether a payment succeeds, and each
 * test turns it off again in a finally block so it cannot carry into later tests.
 */
package com.jalrator.hyt.activity.common;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
import com.jalrator.libalipay.AlipayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.click;
import static com.jalrator.hyt.AppTestSupport.failedPageThenNext;
import static com.jalrator.hyt.AppTestSupport.login;
import static com.jalrator.hyt.AppTestSupport.newUser;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemberPayListActivityTest {

	static Activity newShipper() throws Exception {
		server();
		return login(true, newUser(true), "123456");
	}

	static MemberPayListActivity open(Activity my) {
		click(my, R.id.myinfo_btnMember);
		final MemberPayListActivity list = next(my, MemberPayListActivity.class);
		await(() -> list.viewLoading != null && !list.viewLoading.isShowing());
		return list;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void pay(Activity join, String toast) {
		click(join, R.id.memberAdd_btnJoin);
		await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void joiningPaysThroughAlipayAndShowsInTheHistory() throws Exception {
		Activity my = newShipper();
		MemberPayListActivity list = open(my);
		// A new shipper has no payments, so the no-data panel and its join prompt show.
		assertEquals(View.VISIBLE, list.findViewById(R.id.nodata_ll).getVisibility());
		assertEquals("还不是会员？立即加入", text(list.getWindow().getDecorView(), R.id.nodata_tv));
		click(list, R.id.title_txtRight);
		MemberJoinActivity join = next(list, MemberJoinActivity.class);
		// Without the Alipay package installed, the first attempt fails with the install prompt.
		pay(join, "支付失败:请先安装支付宝后重新支付");
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		// Once a package is registered under Alipay's name, the message changes to a plain
		// failure, because the paid switch is still off.
		shadowOf(join.getPackageManager()).installPackage(alipay);
		pay(join, "支付失败,请稍后重新支付");
		PayTask.setPaid(true);
		try {
			pay(join, "支付成功");
		} finally {
			PayTask.setPaid(false);
		}
		assertTrue(join.isFinishing());

		list = open(my);
		ListView lv = (ListView) list.findViewById(R.id.member_listview);
		// The successful payment is the only row, and the title button now reads as a renewal
		// instead of joining.
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("10元", text(row, R.id.memberPayed_tvPayAmount));
		assertEquals("支付方式:支付宝", text(row, R.id.memberPayed_tvPayType));
		assertEquals(View.INVISIBLE, list.findViewById(R.id.nodata_ll).getVisibility());
		assertEquals("续费", text(list.getWindow().getDecorView(), R.id.title_txtRight));
	}

	@Test
	public void loadMoreFetchesTheNextPage() throws Exception {
		Activity my = newShipper();
		AlipayUtils.init("partner", "seller", BaseApp.getMemberAliPayNoticeUrl());
		PayTask.setPaid(true);
		try {
			for (int i = 0; i < 11; i++) {
				// Eleven paid orders are made directly, each with an order id built from the
				// account id, 0 and the loop index. The two-millisecond sleep keeps their times
				// apart.
				new PayTask(my).pay(AlipayUtils.createOrderInfo(BaseApp.dtoAccount.getId() + "_0_" + i, "会员", "一个月", "10"), false);
				Thread.sleep(2);
			}
		} finally {
			PayTask.setPaid(false);
		}
		final MemberPayListActivity list = open(my);
		ListView lv = (ListView) list.findViewById(R.id.member_listview);
		// Ten of the eleven payments fit on the first page. Loading the next page, after the
		// helper's failed attempt, brings in the eleventh.
		assertEquals(10, lv.getAdapter().getCount());
		failedPageThenNext(list.mRefreshLayout, lv, "getMemberInfoList");
		assertEquals(11, lv.getAdapter().getCount());
	}
}
