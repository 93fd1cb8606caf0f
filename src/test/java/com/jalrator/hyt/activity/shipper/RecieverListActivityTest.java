/*
 * Drives a shipper's receiver list screen from end to end. Two goods are published and the list is
 * opened from the shipper's info screen. Its rows are checked against the local receiver table.
 * Then a leftward swipe on the second row uncovers a delete control, and clicking it must remove
 * that receiver from both the list and the table. saved() filters the table by BaseApp.dtoAccount,
 * so it must only be called once that account holds the logged-in shipper.
 */
package com.jalrator.hyt.activity.shipper;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
import com.jalrator.hyt.dao.Reciever;
import com.jalrator.hyt.dao.RecieverDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.publish;
import static com.jalrator.hyt.AppTestSupport.server;
import static com.jalrator.hyt.AppTestSupport.shipper;
import static com.jalrator.hyt.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecieverListActivityTest {

	/**
	 * The account id is turned into text by concatenating an empty string, so the shipperId column
	 * is compared with the id's decimal form.
	 */
	static List<Reciever> saved() {
		return BaseApp.getDaoSession().getRecieverDao().queryBuilder()
				.where(RecieverDao.Properties.shipperId.eq(BaseApp.dtoAccount.getId() + "")).list();
	}

	/**
	 * Both timestamps are the current uptime and y is fixed at 20, so a series of calls describes
	 * a purely horizontal drag within one row; meta state 0 means no modifier keys.
	 */
	static void touch(View v, int action, float x) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 20, 0));
	}

	@Test
	public void shipperSeesSavedReceiversAndSwipesOneAway() throws Exception {
		Activity my = shipper(server(), "recvShipper");
		publish("书桌", "周八");
		publish("椅子", "吴九");
		my.findViewById(R.id.myinfo_imgReciever).performClick();
		Activity act = next(my, RecieverListActivity.class);
		ListView rows = (ListView) act.findViewById(R.id.reciever_listview);
		await(() -> rows.getChildCount() == 2);
		assertEquals("周八", text(rows, 0, R.id.itemReciever_tvName));
		assertEquals("13700000007", text(rows, 0, R.id.itemReciever_tvTel));
		assertEquals("北京市西城区西单北大街2号", text(rows, 0, R.id.itemReciever_tvAddress));
		assertEquals(2, saved().size());

		// Row 1 is the second receiver. The drag starts 10 px inside its right edge and ends at
		// x=10, a leftward swipe across nearly the whole width.
		View row = rows.getChildAt(1);
		touch(row, MotionEvent.ACTION_DOWN, row.getWidth() - 10);
		touch(row, MotionEvent.ACTION_MOVE, row.getWidth() - 60);
		touch(row, MotionEvent.ACTION_MOVE, 10);
		touch(row, MotionEvent.ACTION_UP, 10);
		// A negative left on the swipe container's second child shows that child has been moved
		// left past the container's edge by the drag.
		assertTrue(((ViewGroup) row.findViewById(R.id.itemReciever_swipe)).getChildAt(1).getLeft() < 0);
		row.findViewById(R.id.itemReciever_delete).performClick();
		// Deletion is checked both in the adapter count and in the stored table, so the row and
		// the record must both go, and the remaining one must be the first receiver.
		await(() -> rows.getCount() == 1);
		assertEquals("周八", text(rows, 0, R.id.itemReciever_tvName));
		assertEquals("周八", saved().get(0).getRecieverName());
		assertEquals(1, saved().size());
	}
}
