// Stand-in for the Baidu Search SDK's POI search result (the stand-in search only answers "not found": no POIs).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	PoiResult(ERRORNO error) {
		super(error);
	}

	public List<PoiInfo> getAllPoi() {
		return null;
	}

	public List<CityInfo> getSuggestCityList() {
		return null;
	}
}
