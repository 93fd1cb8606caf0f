// Stand-in for the Baidu Search SDK's in-city POI search option.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
	/**
	 * All settings are dropped here, while the Baidu SDK keeps them for the search.
	 */
	public PoiCitySearchOption city(String city) {
		return this;
	}

	public PoiCitySearchOption keyword(String keyword) {
		return this;
	}

	public PoiCitySearchOption pageNum(int pageNum) {
		return this;
	}

	public PoiCitySearchOption pageCapacity(int pageCapacity) {
		return this;
	}
}
