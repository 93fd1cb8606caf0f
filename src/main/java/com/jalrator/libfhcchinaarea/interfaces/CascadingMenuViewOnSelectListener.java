/*
 * Callback that receives the province, city and district chosen in a cascading selection.
 */
package com.jalrator.libfhcchinaarea.interfaces;

import com.jalrator.libfhcchinaarea.model.Area;

/**
 * 级联选择回调
 */
public interface CascadingMenuViewOnSelectListener {
	void getValue(Area province, Area city, Area district);
}
