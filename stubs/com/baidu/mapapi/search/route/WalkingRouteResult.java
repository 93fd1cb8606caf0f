// Stand-in for the Baidu Search SDK's walking route result (a type only here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
	WalkingRouteResult(ERRORNO error) {
		super(error);
	}
}
