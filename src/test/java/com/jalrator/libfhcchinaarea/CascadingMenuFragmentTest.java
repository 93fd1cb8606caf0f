/*
 * Checks that CascadingMenuFragment keeps its three lists of province, city and district
 * consistent. A selection set before the fragment has a view must be applied once it is added.
 * Clicking a province must reload the lower lists and report the first city and district. Indices
 * past the end of a list must fall back to its last entry. The second test builds a
 * CascadingMenuView directly and checks which district it highlights. Both tests load area data
 * with DBCityHelper.create first.
 */
package com.jalrator.libfhcchinaarea;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrator.libfhcchinaarea.interfaces.CascadingMenuViewOnSelectListener;
import com.jalrator.libfhcchinaarea.model.Area;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CascadingMenuFragmentTest {
	/**
	 * Latest province, city and district passed to the select listener.
	 */
	private Area[] picked;

	@Test
	public void pickingALevelReloadsTheLevelsBelow() {
		FragmentActivity act = Robolectric.setupActivity(FragmentActivity.class);
		DBCityHelper.create(act);
		CascadingMenuFragment fm = new CascadingMenuFragment();
		fm.setMenuItems(DBCityHelper.getProvince());
		fm.setMenuViewOnSelectListener(new CascadingMenuViewOnSelectListener() {
			@Override
			public void getValue(Area province, Area city, Area district) {
				picked = new Area[]{province, city, district};
			}
		});
		// Selected before the view exists, as RouteAddActivity may do; 99 is past the end.
		fm.setSelected(2, 0, 99);
		// commitNow adds the fragment synchronously, so its view exists when the next line idles
		// the looper and the pending selection is reported.
		act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fm).commitNow();
		ShadowLooper.idleMainLooper();
		assertEquals("河北省", picked[0].getName());
		assertEquals("石家庄市", picked[1].getName());
		assertEquals("新乐市", picked[2].getName());

		ListView provinces = (ListView) fm.getView().findViewById(R.id.listView);
		ListView cities = (ListView) fm.getView().findViewById(R.id.listView2);
		// Clicking the second province resets city and district to their first entries. That
		// province has a single city, so the adapter and the list both hold one row.
		provinces.getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("天津市", picked[0].getName());
		assertEquals("天津市", picked[1].getName());
		assertEquals("和平区", picked[2].getName());
		assertEquals(1, cities.getAdapter().getCount());
		assertEquals(1, cities.getChildCount());

		ListView districts = (ListView) fm.getView().findViewById(R.id.listView3);
		// A district click changes only the district; the province and city stay as reported
		// before.
		districts.getChildAt(2).performClick();
		assertEquals("河西区", picked[2].getName());

		// A city past the end stays the last city when a district is tapped afterwards.
		fm.setSelected(2, 99, 0);
		// Idling lets the new selection refresh the lists before the district click reads them.
		ShadowLooper.idleMainLooper();
		districts.getChildAt(0).performClick();
		assertEquals("衡水市", picked[1].getName());
		assertEquals("桃城区", picked[2].getName());
	}

	@Test
	public void aDistrictPastTheEndMarksTheLastDistrict() {
		FragmentActivity act = Robolectric.setupActivity(FragmentActivity.class);
		DBCityHelper.create(act);
		// The constructor takes the same province, city and district indices as setSelected, here
		// with the district 99 past the end.
		CascadingMenuView view = new CascadingMenuView(act, DBCityHelper.getProvince(), 2, 0, 99);
		ListView districts = (ListView) view.findViewById(R.id.listView3);
		TextView last = (TextView) districts.getAdapter().getView(districts.getCount() - 1, null, districts);
		assertEquals("新乐市", last.getText().toString());
		// The last district is drawn in the library's selected-text colour, so the clamped index
		// is also the one the list highlights.
		assertEquals(act.getResources().getColor(R.color.libfhcchinaarea_textSel), last.getCurrentTextColor());
	}
}
