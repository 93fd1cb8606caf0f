/*
 * Exercises AddressPicker and LinkagePicker as a user would. Each helper builds a picker over a
 * small fixed data set, shows it with the confirm-dialog header, and returns the dialog
 * Robolectric showed last. Tests then turn wheels by scrolling them and sending ACTION_UP, press
 * OK, and compare the strings the pick listener appended to picked. Wheels are found by walking
 * the dialog's view tree, so their order is layout order, with the top level at index 0.
 */
package com.jalrator.libfhcpicker.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalrator.libfhcdialog.R;
import com.jalrator.libfhcpicker.picker.AddressPicker.City;
import com.jalrator.libfhcpicker.picker.AddressPicker.County;
import com.jalrator.libfhcpicker.picker.AddressPicker.Province;
import com.jalrator.libfhcpicker.widget.WheelViewExt;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddressPickerTest {
	/**
	 * JUnit makes a new instance for each test, so picked starts empty every time; within one test
	 * it collects every submit in order.
	 */
	final List<String> picked = new ArrayList<String>();

	/**
	 * Beijing has one city with two counties; Hebei has two cities, the first with one county and
	 * the second with two, so a province change has distinct first entries to fall back to.
	 */
	static ArrayList<Province> areas() {
		Province bj = new Province("11", "北京市");
		City bjCity = new City("1101", "北京市");
		bjCity.getCounties().add(new County("110101", "东城区"));
		bjCity.getCounties().add(new County("110102", "西城区"));
		bj.getCities().add(bjCity);
		Province hb = new Province("13", "河北省");
		City sjz = new City("1301", "石家庄市");
		sjz.getCounties().add(new County("130102", "长安区"));
		City ts = new City("1302", "唐山市");
		ts.getCounties().add(new County("130202", "路南区"));
		ts.getCounties().add(new County("130203", "路北区"));
		hb.getCities().add(sjz);
		hb.getCities().add(ts);
		ArrayList<Province> list = new ArrayList<Province>();
		list.add(bj);
		list.add(hb);
		return list;
	}

	/** Opens a picker with a header whose OK button submits, as the screens set it up. */
	Dialog open(String province, String city, String county) {
		AddressPicker picker = new AddressPicker(Robolectric.setupActivity(Activity.class), areas());
		picker.setOffset(2);
		picker.setHeaderView(R.layout.base_alert_confirm_dialog, R.id.alertDialog_btnCancel, R.id.alertDialog_btnOK);
		picker.setSelectedItem(province, city, county);
		picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
			@Override
			public void onAddressPicked(Province p, City c, County d) {
				// Id and name are joined without a separator inside a level, for example 13河北省,
				// and levels are separated by |.
				picked.add(p.getAreaId() + p.getAreaName() + "|" + c.getAreaId() + c.getAreaName() + "|" + d.getAreaId() + d.getAreaName());
			}
		});
		picker.show();
		// Idling lets the dialog finish showing and lay out its wheels before any row height is
		// read or button clicked.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Depth-first, children in index order; a WheelViewExt is collected without looking inside it.
	 */
	static void wheels(View v, List<WheelViewExt> out) {
		if (v instanceof WheelViewExt) {
			out.add((WheelViewExt) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				wheels(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	@Test
	public void submitHandsOnThePreselectedAreas() {
		Dialog dialog = open("河北省", "唐山市", "路北区");
		dialog.findViewById(R.id.alertDialog_btnOK).performClick();
		assertEquals("13河北省|1302唐山市|130203路北区", picked.get(0));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void turningTheProvinceWheelResetsCityAndCounty() {
		Dialog dialog = open("北京市", "北京市", "西城区");
		List<WheelViewExt> list = new ArrayList<WheelViewExt>();
		wheels(dialog.getWindow().getDecorView(), list);
		WheelViewExt provinces = list.get(0);
		// The row height is read from the first row inside the wheel's first child; the tests take
		// a scroll offset of rowHeight times n as row n.
		int rowHeight = ((ViewGroup) provinces.getChildAt(0)).getChildAt(0).getHeight();
		// Stops a third of a row past row 1: for a row height of 30 this is 30 + 10 = 40, and
		// after release the wheel is expected to settle back to 30, which selects Hebei.
		provinces.scrollTo(0, rowHeight + rowHeight / 3);
		long now = SystemClock.uptimeMillis();
		provinces.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		// Two seconds of looper time let the settling scroll finish before its offset is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(rowHeight, provinces.getScrollY());
		dialog.findViewById(R.id.alertDialog_btnOK).performClick();
		// The Beijing city and county presets do not carry over: the new province starts at its
		// first city and that city's first county.
		assertEquals("13河北省|1301石家庄市|130102长安区", picked.get(0));
	}

	/** A linkage picker whose first entry x has no children and whose a has an entry with an empty key. */
	Dialog openLinkage(String key1, String key2, String key3) {
		// The first KeyValue argument ties an entry to the key one level up: level two uses the
		// first letter, with the empty key put under a, and level three uses the first two
		// characters. So a holds a1, a2 and the empty entry, a2 holds a2-1 and a2-2, and x holds
		// nothing.
		ArrayList<KeyValue> kv1 = new ArrayList<KeyValue>(), kv2 = new ArrayList<KeyValue>(), kv3 = new ArrayList<KeyValue>();
		for (String key : new String[]{"x", "a", "b"}) {
			kv1.add(new KeyValue("", key, key));
		}
		for (String key : new String[]{"a1", "a2", "", "b1"}) {
			kv2.add(new KeyValue(key.isEmpty() ? "a" : key.substring(0, 1), key, key));
		}
		for (String key : new String[]{"a1-1", "a2-1", "a2-2", "b1-1"}) {
			kv3.add(new KeyValue(key.substring(0, 2), key, key));
		}
		LinkagePicker picker = new LinkagePicker(Robolectric.setupActivity(Activity.class), kv1, kv2, kv3);
		picker.setOffset(2);
		picker.setHeaderView(R.layout.base_alert_confirm_dialog, R.id.alertDialog_btnCancel, R.id.alertDialog_btnOK);
		picker.setSelectedItem(key1, key2, key3);
		picker.setOnLinkagePickListener(new LinkagePicker.OnLinkagePickListener() {
			@Override
			public void onKeyValuePicked(KeyValue kv1, KeyValue kv2, KeyValue kv3) {
				// The lower levels can arrive as null, so they are printed as null rather than
				// dereferenced.
				picked.add(kv1.getKey() + "|" + (kv2 == null ? null : kv2.getKey()) + "|" + (kv3 == null ? null : kv3.getKey()));
			}
		});
		picker.show();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Scrolls the given wheel of the dialog to row index and lets go, as a finger does. */
	static void turn(Dialog dialog, int wheel, int index) {
		List<WheelViewExt> list = new ArrayList<WheelViewExt>();
		wheels(dialog.getWindow().getDecorView(), list);
		int rowHeight = ((ViewGroup) list.get(wheel).getChildAt(0)).getChildAt(0).getHeight();
		// Lands exactly on the row, so release needs no correction; the two idle seconds let the
		// wheel settle and the levels below follow it.
		list.get(wheel).scrollTo(0, rowHeight * index);
		long now = SystemClock.uptimeMillis();
		list.get(wheel).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void linkageStartingAtAnEntryWithoutChildrenStillPicksDeeperLevels() {
		Dialog dialog = openLinkage("x", null, null);
		// Starting at x, which has nothing below it, then moving to a (row 1), a2 (row 1 of a's
		// entries) and a2-2 (row 1 of a2's entries) checks that the lower wheels fill in after
		// such a start.
		turn(dialog, 0, 1);
		turn(dialog, 1, 1);
		turn(dialog, 2, 1);
		dialog.findViewById(R.id.alertDialog_btnOK).performClick();
		assertEquals("[a|a2|a2-2]", picked.toString());
	}

	@Test
	public void linkageKeepsPresetKeysAndEmptiesLevelsWithoutAParent() {
		// A full preset submitted untouched comes back unchanged.
		openLinkage("a", "a2", "a2-2").findViewById(R.id.alertDialog_btnOK).performClick();
		Dialog dialog = openLinkage("a", null, null);
		// Row 2 under a is the entry with the empty key; the expected result reports it as null,
		// and the third level as null too.
		turn(dialog, 1, 2);
		dialog.findViewById(R.id.alertDialog_btnOK).performClick();
		dialog = openLinkage("a", null, null);
		// Turning back to x, which has no entries below it, leaves both lower levels null.
		turn(dialog, 0, 0);
		dialog.findViewById(R.id.alertDialog_btnOK).performClick();
		assertEquals("[a|a2|a2-2, a|null|null, x|null|null]", picked.toString());
	}
}
