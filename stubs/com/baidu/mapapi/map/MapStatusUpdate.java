// Stand-in for the Baidu Map SDK's map status change: a new centre and/or zoom (null/NaN keeps the current one).
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
