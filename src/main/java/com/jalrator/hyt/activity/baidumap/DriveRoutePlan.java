/*
 * Runs one Baidu driving-route search between two fixed coordinates and hands the outcome to a
 * DriveRoutePlanListener. The constructor stores the endpoints. route() creates a RoutePlanSearch,
 * registers this object as its result callback and starts a jam-avoiding driving search. The SDK
 * later calls onGetDrivingRouteResult, which reports an error, an ambiguous address or the route
 * lines. It destroys the search in every branch except the ambiguous one. The walking, transit and
 * biking callbacks do nothing.
 */
package com.jalrator.hyt.activity.baidumap;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.List;

public class DriveRoutePlan implements OnGetRoutePlanResultListener {
	LatLng fromLatLng,toLatLng;
	RoutePlanSearch mRouteSearch;
	DriveRoutePlanListener lis;
	public DriveRoutePlan(LatLng fromLatLng,LatLng toLatLng){
		this.fromLatLng=fromLatLng;
		this.toLatLng=toLatLng;
	}
	/**
	 * Each call replaces the listener and creates a new RoutePlanSearch. The search runs
	 * asynchronously, so results come back only through onGetDrivingRouteResult.
	 */
	public void route(DriveRoutePlanListener lis){
		this.lis=lis;
		mRouteSearch = RoutePlanSearch.newInstance();
	    mRouteSearch.setOnGetRoutePlanResultListener(this);
	    PlanNode stNode = PlanNode.withLocation(fromLatLng);
	    PlanNode enNode = PlanNode.withLocation(toLatLng);
	    mRouteSearch.drivingSearch((new DrivingRoutePlanOption())
	            .from(stNode)
	            .to(enNode)
	    		.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_AVOID_JAM));
	}
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {}
	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result == null) {
			// No result at all, e.g. on a network failure: reported as no route found.
			if(lis!=null)lis.onErrorOrNoResult(SearchResult.ERRORNO.RESULT_NOT_FOUND);
			mRouteSearch.destroy();
			return;
		}
		List<DrivingRouteLine> routeLines = result.getRouteLines();
		// Every non-success code goes to onErrorOrNoResult first, including the ambiguous-address
		// code, so an ambiguous result reaches both onErrorOrNoResult and onAmbiguousRoute.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            if(lis!=null)lis.onErrorOrNoResult(result.error);
		}
		// In this branch the search object is not destroyed.
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            //起终点或途经点地址有岐义，通过以下接口获取建议查询信息
            if(lis!=null)lis.onAmbiguousRoute(result.getSuggestAddrInfo());
		} else {
	        // Route lines are delivered only on NO_ERROR; other errors were already reported
	        // above, so for them this branch only destroys the search.
	        if(result.error == SearchResult.ERRORNO.NO_ERROR&&lis!=null)
	        	lis.onGetDrivingRouteLine(result.getRouteLines());
	        mRouteSearch.destroy();
		}
	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
	}

}
