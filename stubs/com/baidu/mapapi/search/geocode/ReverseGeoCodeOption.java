// Stand-in for the Baidu Search SDK's reverse geocoding option.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
	/**
	 * The location is dropped here, while the Baidu SDK keeps it for the search.
	 */
	public ReverseGeoCodeOption location(LatLng location) {
		return this;
	}
}
