// Stand-in for the Baidu map demo's OverlayManager: a marker and polyline click listener that supplies overlay options.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;

import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {
	public OverlayManager(BaiduMap baiduMap) {
	}

	public abstract List<OverlayOptions> getOverlayOptions();
}
