/*
 * Callback base for MapUtils: every method has an empty body, so subclasses override only the
 * results they need, and each receives the request's sequance number.
 */
package com.jalrator.hyt.util;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.SuggestAddrInfo;

public abstract class MapUtilsListener {

    //驾车路线规划监听
    public void onGetDrivingRouteResult(int sequance, int distanceM,int seconds){}

    //起点或终点有歧义
    public void onAmbiguousRoute(int sequance, SuggestAddrInfo suggestAddrInfo){}


    //地理反编结果
    public void onGetReverseGeoCodeResult(int sequance, ReverseGeoCodeResult reverseGeoCodeResult){}

}
