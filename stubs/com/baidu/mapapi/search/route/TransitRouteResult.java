// Stand-in for the Baidu Search SDK's transit route result (a type only here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
	TransitRouteResult(ERRORNO error) {
		super(error);
	}
}
