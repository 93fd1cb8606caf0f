// Stand-in for the Baidu Search SDK's POI detail result (the stand-in search only answers "not found": no details).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
	PoiDetailResult(ERRORNO error) {
		super(error);
	}

	public LatLng getLocation() {
		return null;
	}

	public String getName() {
		return null;
	}

	public String getAddress() {
		return null;
	}
}
