/*
 * Shows three linked wheels for a province → city → county tree and reports the triple on screen
 * when the user submits. The fields selected1..3 are the only state, and everything shares them:
 * setSelectedItem fills them, makeCenterView hands them to the wheels, each wheel's listener
 * rewrites its own index and zeroes the ones to its right, and onSubmit reads them back. cities()
 * and counties() always rebuild their lists from the current indices. An index must therefore be
 * set before any list to its right is read.
 */
package com.jalrator.libfhcpicker.picker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalrator.libfhcpicker.widget.WheelViewExt;

import java.util.ArrayList;
import java.util.List;

/**
 * Province / city / county wheels. Turning a wheel resets the wheels right of it to their first
 * entry; submit hands the three shown areas to the OnAddressPickListener.
 */
public class AddressPicker extends WheelPicker {

	/** An area: key is its id (the area database's integer id as text), val its name. */
	public static class Area extends KeyValue {
		/**
		 * The id is stored as the inherited key and the name as val; getAreaId and getAreaName
		 * return those two fields.
		 */
		public Area(String areaId, String areaName) {
			super("", areaId, areaName);
		}

		public String getAreaId() {
			return key;
		}

		public String getAreaName() {
			return val;
		}
	}

	public static class Province extends Area {
		/**
		 * getCities returns this field itself, so entries added through it appear the next time
		 * the city wheel is given its items.
		 */
		ArrayList<City> cities = new ArrayList<City>();

		public Province(String areaId, String areaName) {
			super(areaId, areaName);
		}

		public ArrayList<City> getCities() {
			return cities;
		}
	}

	public static class City extends Area {
		ArrayList<County> counties = new ArrayList<County>();

		public City(String areaId, String areaName) {
			super(areaId, areaName);
		}

		public ArrayList<County> getCounties() {
			return counties;
		}
	}

	public static class County extends Area {
		public County(String areaId, String areaName) {
			super(areaId, areaName);
		}
	}

	public interface OnAddressPickListener {
		void onAddressPicked(Province province, City city, County county);
	}

	ArrayList<Province> provinces;
	int selected1, selected2, selected3;
	OnAddressPickListener onAddressPickListener;

	public AddressPicker(Activity activity, ArrayList<Province> data) {
		super(activity);
		this.provinces = data;
	}

	public void setOnAddressPickListener(OnAddressPickListener listener) {
		this.onAddressPickListener = listener;
	}

	/** Preselects by name; a name that is not found selects the first entry of its wheel. */
	public void setSelectedItem(String province, String city, String county) {
		// Order matters here: cities() reads selected1 and counties() reads selected2, so each
		// index must be set before the next lookup. For example, a missing province name gives
		// selected1 = 0, and the city name is then searched among the first province's cities.
		selected1 = indexOf(provinces, province);
		selected2 = indexOf(cities(), city);
		selected3 = indexOf(counties(), county);
	}

	/**
	 * A linear search returning the first match, so with duplicate names the earlier entry wins;
	 * no match, including a null name, gives 0.
	 */
	static int indexOf(List<? extends Area> list, String name) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getAreaName().equals(name)) {
				return i;
			}
		}
		return 0;
	}

	ArrayList<City> cities() {
		return provinces.get(selected1).getCities();
	}

	ArrayList<County> counties() {
		ArrayList<City> cities = cities();
		// A province with no cities yields a fresh empty list rather than indexing into the empty
		// one.
		return cities.isEmpty() ? new ArrayList<County>() : cities.get(selected2).getCounties();
	}

	WheelViewExt addWheel(LinearLayout layout) {
		WheelViewExt wheel = new WheelViewExt(activity);
		// Each wheel is a third of the screen wide. Style is copied before setItems is called
		// because WheelViewExt computes its row height from textSize inside setItems.
		wheel.setLayoutParams(new LinearLayout.LayoutParams(screenWidthPixels / 3, ViewGroup.LayoutParams.WRAP_CONTENT));
		wheel.setTextSize(textSize);
		wheel.setTextColor(textColorNormal, textColorFocus);
		wheel.setLineVisible(lineVisible);
		wheel.setLineColor(lineColor);
		wheel.setOffset(offset);
		layout.addView(wheel);
		return wheel;
	}

	@Override
	protected View makeCenterView() {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		final WheelViewExt provinceView = addWheel(layout);
		final WheelViewExt cityView = addWheel(layout);
		final WheelViewExt countyView = addWheel(layout);
		// Indices from setSelectedItem are applied here; setItems never calls the wheel listeners,
		// so these values are not overwritten.
		provinceView.setItems(provinces, selected1);
		cityView.setItems(cities(), selected2);
		countyView.setItems(counties(), selected3);
		provinceView.setOnWheelViewListener(new WheelViewExt.OnWheelViewListener() {
			@Override
			public void onSelected(boolean isUserScroll, int selectedIndex, KeyValue item) {
				selected1 = selectedIndex;
				// A new province invalidates the old city and county positions; zeroing them
				// before cities() and counties() keeps those lookups inside the new lists.
				selected2 = 0;
				selected3 = 0;
				cityView.setItems(cities(), 0);
				countyView.setItems(counties(), 0);
			}
		});
		cityView.setOnWheelViewListener(new WheelViewExt.OnWheelViewListener() {
			@Override
			public void onSelected(boolean isUserScroll, int selectedIndex, KeyValue item) {
				selected2 = selectedIndex;
				// Same reasoning one level down: a new city resets the county index before
				// counties() is read.
				selected3 = 0;
				countyView.setItems(counties(), 0);
			}
		});
		countyView.setOnWheelViewListener(new WheelViewExt.OnWheelViewListener() {
			@Override
			public void onSelected(boolean isUserScroll, int selectedIndex, KeyValue item) {
				selected3 = selectedIndex;
			}
		});
		return layout;
	}

	@Override
	public void onSubmit() {
		if (onAddressPickListener != null) {
			// An empty city or county list is passed on as null instead of being indexed.
			ArrayList<County> counties = counties();
			onAddressPickListener.onAddressPicked(provinces.get(selected1),
					cities().isEmpty() ? null : cities().get(selected2),
					counties.isEmpty() ? null : counties.get(selected3));
		}
	}
}
