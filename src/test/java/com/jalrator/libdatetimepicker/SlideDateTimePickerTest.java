/*
 * Drives SlideDateTimePicker through its dialog and checks SlidingTabLayout on its own. picker()
 * builds a picker whose listener appends each chosen Date, or the string cancel, to results.
 * press() shows the dialog, clicks one of its buttons and idles the main looper so the callback
 * has run. The tab test builds a two-page pager by hand and checks that tab titles, tab clicks and
 * page changes stay in step in both directions.
 */
package com.jalrator.libdatetimepicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrator.libfhcprogress.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SlideDateTimePickerTest {
	/**
	 * Field initializers run for each test instance, so every test gets a fresh activity and an
	 * empty results list.
	 */
	final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
	final List<Object> results = new ArrayList<Object>();

	SlideDateTimePicker picker(Date initial) {
		return new SlideDateTimePicker.Builder(activity.getSupportFragmentManager()).setListener(new SlideDateTimeListener() {
			@Override
			public void onDateTimeSet(Date date) {
				results.add(date);
			}

			@Override
			public void onDateTimeCancel() {
				results.add("cancel");
			}
		}).setInitialDate(initial).build();
	}

	void press(SlideDateTimePicker picker, int button) {
		picker.showDateTime();
		// The dialog is added through a fragment transaction, which must be executed before
		// getLatestDialog can return it.
		activity.getSupportFragmentManager().executePendingTransactions();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void okGivesTheShownMinuteAndCancelReportsCancel() {
		// GregorianCalendar months count from 0, so 4 is the fifth month. The time has no seconds,
		// so OK must return exactly this Date.
		Date initial = new GregorianCalendar(2030, 4, 6, 7, 8).getTime();
		SlideDateTimePicker picker = picker(initial);
		// The minimum lies before the initial date, so it does not move the starting point.
		picker.setMinDate(new GregorianCalendar(2030, 0, 1).getTime());
		// Each press shows the picker again, so one picker serves both the OK and the Cancel case,
		// in that order in results.
		press(picker, DialogInterface.BUTTON_POSITIVE);
		press(picker, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(initial, results.get(0));
		assertEquals("cancel", results.get(1));
	}

	@Test
	public void anInitialDateBeforeTheMinimumOpensAtTheMinimum() {
		// The initial date lies before the minimum, so the picker opens at the minimum, and OK
		// returns it with its time at midnight.
		SlideDateTimePicker picker = picker(new GregorianCalendar(2020, 4, 6, 7, 8).getTime());
		picker.setMinDate(new GregorianCalendar(2030, 0, 1).getTime());
		picker.setMaxDate(new GregorianCalendar(2030, 11, 31).getTime());
		press(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals(new GregorianCalendar(2030, 0, 1).getTime(), results.get(0));
	}

	@Test
	public void tabsFollowThePagerBothWays() {
		// A two-page adapter titled page0 and page1 is enough to give the tab strip two tabs; each
		// page is an empty View added to the container.
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return "page" + position;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = new View(activity);
				container.addView(v);
				return v;
			}
		});
		SlidingTabLayout tabs = new SlidingTabLayout(activity);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		// A width of -1 is MATCH_PARENT, and the fixed heights give both views a real size when
		// laid out.
		root.addView(tabs, -1, 100);
		root.addView(pager, -1, 300);
		activity.setContentView(root);
		// any layout with a TextView stands in for the screen's tab layout
		tabs.setCustomTabView(R.layout.progress_hud, R.id.message);
		// The custom tab view is set before setViewPager, so the tabs built from the pager's
		// titles use that layout and its TextView.
		tabs.setViewPager(pager);
		tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				results.add(position);
			}
		});
		// The first child of SlidingTabLayout is the strip that holds one view per tab.
		ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
		assertEquals("page1", ((TextView) strip.getChildAt(1).findViewById(R.id.message)).getText().toString());
		tabs.setTabText(1, "北京市");
		assertEquals("北京市", ((TextView) strip.getChildAt(1).findViewById(R.id.message)).getText().toString());
		// A tab click moves the pager, and setCurrentItem moves it back. The listener passed
		// through setOnPageChangeListener must therefore record 1 and then 0.
		strip.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals(1, results.get(0));
		assertEquals(0, results.get(1));
	}
}
