/*
 * Checks DBCityHelper's lookups over the area database: provinces, cities and districts listed by
 * parent code, single records found by numeric id, and districts found by name. setUp calls create
 * before every test, because every lookup here is a static call that needs the database opened
 * first.
 */
package com.jalrator.libfhcchinaarea;

import com.jalrator.libfhcchinaarea.model.Area;
import com.jalrator.libfhcchinaarea.model.City;
import com.jalrator.libfhcchinaarea.model.District;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DBCityHelperTest {

	@Before
	public void setUp() {
		DBCityHelper.create(RuntimeEnvironment.getApplication());
	}

	@Test
	public void listsFollowTheLevels() {
		ArrayList<? extends Area> provinces = DBCityHelper.getProvince();
		// Codes are strings at list level, while District exposes numeric ids for its own, its
		// city's and its province's level.
		assertEquals("11", provinces.get(0).getCode());
		assertEquals("北京市", provinces.get(0).getName());
		ArrayList<? extends Area> cities = DBCityHelper.getCity("13");
		assertEquals("石家庄市", cities.get(0).getName());
		District d = (District) DBCityHelper.getDistrict(cities.get(0).getCode()).get(0);
		// The district id begins with the city id, which begins with the province id: 130102,
		// 1301, 13.
		assertEquals(130102, d.getDistrictId());
		assertEquals(1301, d.getCityId());
		assertEquals(13, d.getProvinceId());
		// An unknown parent code yields an empty list, not null.
		assertEquals(0, DBCityHelper.getDistrict("0").size());
	}

	@Test
	public void recordsById() {
		District d = DBCityHelper.getDistrictById(440305);
		assertEquals("南山区", d.getDistrictName());
		City c = DBCityHelper.getCity(d.getCityId());
		assertEquals("深圳市", c.getCityName());
		assertEquals("广东省", DBCityHelper.getProvince(d.getProvinceId()).getProvinceName());
		// An unknown city id yields a City with an empty name instead of null.
		assertEquals("", DBCityHelper.getCity(9999).getCityName());
	}

	@Test
	public void districtByNamesTellsSameNamesApart() {
		// Two districts share a name, so the province and city names choose between them. A city
		// that does not belong to the given province gives id 0.
		assertEquals(110105, DBCityHelper.getDistrictByName("北京市", "北京市", "朝阳区").getDistrictId());
		assertEquals(220104, DBCityHelper.getDistrictByName("吉林省", "长春市", "朝阳区").getDistrictId());
		assertEquals(0, DBCityHelper.getDistrictByName("吉林省", "北京市", "朝阳区").getDistrictId());
		// The one-argument form looks a district up by its name alone.
		assertEquals(110101, DBCityHelper.getDistrictByName("东城区").getDistrictId());
	}
}
