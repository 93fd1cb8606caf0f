/*
 * Works on the receiver table directly through the DAO session. Three receivers for two shippers
 * are inserted. A query combining shipper and a name pattern must find only one of them. A bulk
 * delete by shipper must leave only the other shipper's record.
 */
package com.jalrator.hyt.dao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {

	@Test
	public void receiversAreKeptPerShipperAndSearchedByName() {
		RecieverDao dao = DaoSession.getDaoSession(RuntimeEnvironment.getApplication()).getRecieverDao();
		dao.insert(new Reciever("5", "13800138000", "东城区1号", "39.9", "116.4", "张三", "北京市|北京市|东城区", "110101", "41"));
		dao.insert(new Reciever("5", "13900139000", "西城区2号", "0", "0", "李四", "北京市|北京市|西城区", "110102", "42"));
		dao.insert(new Reciever("6", "13700137000", "朝阳区3号", "0", "0", "张五", "北京市|北京市|朝阳区", "110105", "43"));

		// The name pattern matches two receivers overall, but only one belongs to shipper 5, so a
		// size of 1 proves both conditions are applied together.
		List<Reciever> found = dao.queryBuilder().where(RecieverDao.Properties.shipperId.eq(5L + ""),
				RecieverDao.Properties.recieverName.like("%张%")).list();
		assertEquals(1, found.size());
		assertEquals("41", found.get(0).getRecieverId());

		// Here eq is given the long 5 rather than its text, yet the delete must still match both
		// shipper 5 rows.
		dao.queryBuilder().where(RecieverDao.Properties.shipperId.eq(5L)).buildDelete().executeDeleteWithoutDetachingEntities();
		// loadAll queries the table through a freshly fetched DAO, so the delete must have reached
		// the database; the entities were deliberately not detached.
		List<Reciever> left = DaoSession.getDaoSession(RuntimeEnvironment.getApplication()).getRecieverDao().loadAll();
		assertEquals(1, left.size());
		assertEquals("6", left.get(0).getShipperId());
	}
}
