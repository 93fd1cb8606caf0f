// Stand-in for the Baidu Search SDK's POI detail search option.
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {
	/**
	 * The uid is dropped here, while the Baidu SDK keeps it for the search.
	 */
	public PoiDetailSearchOption poiUid(String uid) {
		return this;
	}
}
