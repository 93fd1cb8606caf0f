// Stand-in for the Baidu Search SDK's biking route result (a type only here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
	BikingRouteResult(ERRORNO error) {
		super(error);
	}
}
