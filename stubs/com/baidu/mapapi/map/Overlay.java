// Stand-in for the Baidu Map SDK's overlay: something added to a BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {
	BaiduMap map;

	public void remove() {
		if (map != null)
			map.remove(this);
	}
}
