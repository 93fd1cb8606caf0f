/*
 * A Fragment that shows a CascadingMenuView for the provinces given to setMenuItems. The listener
 * and the chosen province, city and district are kept in fields. The setters pass them on at once
 * when the view exists, and onCreateView applies them when the view is built, so they survive view
 * recreation. setMenuItems must be called before the view is created.
 */
package com.jalrator.libfhcchinaarea;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrator.libfhcchinaarea.interfaces.CascadingMenuViewOnSelectListener;
import com.jalrator.libfhcchinaarea.model.Area;

import java.util.ArrayList;

/**
 * A page holding a CascadingMenuView over the given provinces. A selection made before the view
 * exists is applied when it is created.
 */
public class CascadingMenuFragment extends Fragment {
	private ArrayList<? extends Area> menuItems;
	private CascadingMenuViewOnSelectListener onSelectListener;
	private CascadingMenuView menuView;
	/**
	 * The last selection indices, kept so a rebuilt view can show them again.
	 */
	private int province, city, district;
	/**
	 * Set once setSelected has been called, so a new view gets setSelected as well as the
	 * constructor indices.
	 */
	private boolean selected;

	public void setMenuItems(ArrayList<? extends Area> menuItems) {
		this.menuItems = menuItems;
	}

	public void setMenuViewOnSelectListener(CascadingMenuViewOnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
		// While no view exists the listener is only stored, and onCreateView attaches it.
		if (menuView != null) {
			menuView.setCascadingMenuViewOnSelectListener(onSelectListener);
		}
	}

	public void setSelected(int province, int city, int district) {
		this.province = province;
		this.city = city;
		this.district = district;
		selected = true;
		// After onDestroyView this only records the indices for the next view.
		if (menuView != null) {
			menuView.setSelected(province, city, district);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		menuView = new CascadingMenuView(getActivity(), menuItems, province, city, district);
		menuView.setCascadingMenuViewOnSelectListener(onSelectListener);
		if (selected) {
			menuView.setSelected(province, city, district);
		}
		return menuView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the view keeps the setters from updating a view that is no longer shown.
		menuView = null;
	}
}
