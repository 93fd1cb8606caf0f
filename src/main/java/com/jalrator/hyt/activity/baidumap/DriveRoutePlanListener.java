/*
 * Callback contract for DriveRoutePlan: subclasses must handle errors and the returned route
 * lines, while onAmbiguousRoute is optional and does nothing unless overridden.
 */
package com.jalrator.hyt.activity.baidumap;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.SuggestAddrInfo;

import java.util.List;

/**
 * 百度地图规划路线
 */
public abstract class DriveRoutePlanListener {
	public abstract void onErrorOrNoResult(SearchResult.ERRORNO error);
	public void onAmbiguousRoute(SuggestAddrInfo suggestAddrInfo){
		
	}
	public abstract void onGetDrivingRouteLine(List<DrivingRouteLine> list);
}
