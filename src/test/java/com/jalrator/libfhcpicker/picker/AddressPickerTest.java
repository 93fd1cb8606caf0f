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
	final List<String> picked = new ArrayList<String>();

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
				picked.add(p.getAreaId() + p.getAreaName() + "|" + c.getAreaId() + c.getAreaName() + "|" + d.getAreaId() + d.getAreaName());
			}
		});
		picker.show();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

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
		int rowHeight = ((ViewGroup) provinces.getChildAt(0)).getChildAt(0).getHeight();
		provinces.scrollTo(0, rowHeight + rowHeight / 3);
		long now = SystemClock.uptimeMillis();
		provinces.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(rowHeight, provinces.getScrollY());
		dialog.findViewById(R.id.alertDialog_btnOK).performClick();
		assertEquals("13河北省|1301石家庄市|130102长安区", picked.get(0));
	}
}
