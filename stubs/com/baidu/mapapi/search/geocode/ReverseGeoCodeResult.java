// Stand-in for the Baidu Search SDK's reverse geocoding result with its address parts.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	public static class AddressComponent {
		public String province;
		public String city;
		public String district;
		public String street;
		public String streetNumber;
	}

	ReverseGeoCodeResult(ERRORNO error) {
		super(error);
	}

	/**
	 * Always null here, while the Baidu SDK returns the found address.
	 */
	public String getAddress() {
		return null;
	}

	public AddressComponent getAddressDetail() {
		return null;
	}
}
