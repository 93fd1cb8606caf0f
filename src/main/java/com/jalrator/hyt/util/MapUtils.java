/*
 * Distance and routing helpers built on Baidu map services. Two pure methods estimate the metres
 * between two longitude/latitude points: a flat approximation for short spans and a great-circle
 * formula for long ones. The other methods are asynchronous. parseDistance queries the
 * route-matrix web API and posts the answer to a Handler, while drivingRoutePlan and geoCoder run
 * SDK searches and report through a MapUtilsListener. Each asynchronous call takes a caller-chosen
 * sequance number and echoes it back, so replies can be matched to their requests.
 */
package com.jalrator.hyt.util;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.jalrator.libokhttp.OkHttpUtils;
import com.jalrator.libokhttp.callback.StringCallback;
import com.jalrator.libokhttp.request.RequestCall;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MapUtils  {

    final static String GeocodingAPI = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&location=%s,%s&output=json";
    /**
     * The base is the public Baidu host unless the hyt.server system property is set, in which
     * case the app's own server prefix is used. The four %s slots take origin latitude, origin
     * longitude, destination latitude and destination longitude, in that order.
     */
    final static String RouteMatrixAPI = (System.getProperty("hyt.server") == null ? "http://api.map.baidu.com/" : com.jalrator.hyt.request.BaseRequestUtil.SERVER) + "direction/v1/routematrix?output=json&origins=%s,%s&destinations=%s,%s&ak=YOUR_BAIDU_AK";

    /**
     * DEF_PI180 converts degrees to radians, and DEF_R in metres scales every distance result.
     */
    static double DEF_PI = 3.14159265359; // PI
    static double DEF_2PI = 6.28318530712; // 2*PI
    static double DEF_PI180 = 0.01745329252; // PI/180.0
    static double DEF_R = 6370693.5; // radius of earth
    /**
     * Demo on two nearby points that prints both distances to stderr; the route-matrix request
     * passes a null Handler, so its reply is parsed but never posted.
     */
    public static void main(String[] args) {
        double mLat1= 31.2593;//纬度
        double mLon1 = 121.3178;//经度
        double mLat2 = 31.2452;
        double mLon2 = 121.3343;
        double distance = 0.0;
        try {
            distance = MapUtils.getShortDistance(mLon1, mLat1, mLon2, mLat2);
            System.err.println(distance + "   GetShortDistance");

            distance = MapUtils.getLongDistance(mLon1, mLat1, mLon2, mLat2);
            System.err.println(distance + "   GetLongDistance");

            MapUtils.parseDistance("31.2454","121.3296","31.2461","121.3319",1,null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * GetShortDistance 用于计算两点之间的短距离,如果距离很远,有线性误差累计
     *
     * @param lon1
     * @param lat1
     * @param lon2
     * @param lat2
     * @return
     */
    public static double getShortDistance(double lon1, double lat1, double lon2,
                                   double lat2) {
        double ew1, ns1, ew2, ns2;
        double dx, dy, dew;
        double distance;
        // 角度转换为弧度
        ew1 = lon1 * DEF_PI180;
        ns1 = lat1 * DEF_PI180;
        ew2 = lon2 * DEF_PI180;
        ns2 = lat2 * DEF_PI180;
        // 经度差
        dew = ew1 - ew2;
        // 若跨东经和西经180 度,进行调整
        if (dew > DEF_PI)
            dew = DEF_2PI - dew;
        else if (dew < -DEF_PI)
            dew = DEF_2PI + dew;
        // The longitude gap is scaled by the cosine of the first latitude because meridians
        // converge. With main's points, dew is -0.0165° (-0.000288 rad) and cos(31.2593°) ≈ 0.855,
        // so dx ≈ -1568 m; the 0.0141° latitude gap gives dy ≈ 1568 m, for a distance of about
        // 2217 m.
        dx = DEF_R * Math.cos(ns1) * dew; // 东西方向长度(在纬度圈上的投影长度)
        dy = DEF_R * (ns1 - ns2); // 南北方向长度(在经度圈上的投影长度)
        // 勾股定理求斜边长
        distance = Math.sqrt(dx * dx + dy * dy);
        return distance;
    }

    /**
     * Uses the spherical law of cosines: the cosine of the central angle comes from both latitudes
     * and the longitude gap, and acos turns it into an angle that DEF_R converts to metres.
     * Identical points give cosine 1, angle 0 and distance 0.
     */
    public static double getLongDistance(double lon1, double lat1, double lon2,
                                  double lat2) {
        double ew1, ns1, ew2, ns2;
        double distance;
        // 角度转换为弧度
        ew1 = lon1 * DEF_PI180;
        ns1 = lat1 * DEF_PI180;
        ew2 = lon2 * DEF_PI180;
        ns2 = lat2 * DEF_PI180;
        // 求大圆劣弧与球心所夹的角(弧度)
        distance = Math.sin(ns1) * Math.sin(ns2) + Math.cos(ns1) * Math.cos(ns2)
                * Math.cos(ew1 - ew2);
        // 调整到[-1..1]范围内，避免溢出
        if (distance > 1.0)
            distance = 1.0;
        else if (distance < -1.0)
            distance = -1.0;
        // 求大圆劣弧长度
        distance = DEF_R * Math.acos(distance);
        // The clamp above matters because rounding can push the cosine just past ±1, where
        // Math.acos returns NaN.
        return distance;
    }


    /**
     * Sends an asynchronous GET. On success it posts one Message to hdl, with what set to
     * sequance, arg1 to the distance value and arg2 to the duration value. Request errors are
     * ignored, so the caller then gets no message at all.
     */
    public static void parseDistance(String latFrom, String lngFrom, String latTo, String lngTo, final int sequance, final Handler hdl){
        // Arguments fill RouteMatrixAPI by position, so for each point the latitude must come
        // before the longitude.
        RequestCall call = OkHttpUtils.get().url(String.format(RouteMatrixAPI, latFrom, lngFrom, latTo, lngTo)).build();
        call.execute(new StringCallback(){

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // The path read is result.elements[0].distance.value and
                // result.elements[0].duration.value; only the first element is used.
                Map<String,Object>  map = JSONObject.parseObject(response);
                Map<String,Object>  mapResult =(Map<String, Object>) map.get("result");
                if (mapResult == null) return; // an error status has no result: nothing is sent, as in onError
                JSONArray infoArray = (JSONArray)mapResult.get("elements");
                Map<String,Object>  mapDistanceDuration = (Map<String, Object>) infoArray.get(0);
                Map<String,Object>  mapdistance = (Map<String, Object>) mapDistanceDuration.get("distance");
                Map<String,Object>  mapduration = (Map<String, Object>) mapDistanceDuration.get("duration");
                // A null Handler is accepted: the response is still parsed, but nothing is
                // delivered.
                if(hdl!=null){
                    Message msg = new Message();
                    msg.what = sequance;
                    msg.arg1 = (int) mapdistance.get("value");
                    msg.arg2 = (int) mapduration.get("value");
                    hdl.sendMessage(msg);
                }
            }
        });
    }


    /**
     * 驾车路线规划
     * @param fromLatLng
     * @param toLatLng
     */
    public static void drivingRoutePlan(LatLng fromLatLng, LatLng toLatLng, final int sequance, final MapUtilsListener mapUtilsListener){
        // If either endpoint is null, the search is skipped and -1 is reported for both values
        // before this method returns; otherwise the result arrives later through the listener.
        if(fromLatLng!=null && toLatLng!=null){
            final RoutePlanSearch routeSearch = RoutePlanSearch.newInstance();
            PlanNode stNode = PlanNode.withLocation(fromLatLng);
            PlanNode enNode = PlanNode.withLocation(toLatLng);

            // A fresh search object per call, using the jam-avoiding driving policy; walking,
            // transit and biking results are never requested, so those callbacks stay empty.
            routeSearch.drivingSearch((new DrivingRoutePlanOption())
                    .from(stNode).to(enNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_AVOID_JAM));

            routeSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {

                @Override
                public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

                }

                @Override
                public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

                }

                @Override
                public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                    // Success needs a non-null result, NO_ERROR and at least one route line, and
                    // only the first line's distance and duration are passed on.
                    if (drivingRouteResult != null && drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR && drivingRouteResult.getRouteLines().size() > 0) {
                        List<DrivingRouteLine> list = drivingRouteResult.getRouteLines();
                        for (DrivingRouteLine drivingRouteLine : list) {
                            if(mapUtilsListener!=null)
                                mapUtilsListener.onGetDrivingRouteResult(sequance, drivingRouteLine.getDistance(), drivingRouteLine.getDuration());
                            break;//拿到第一条对象就ok
                        }
                    }else{
                        // Any failure first reports -1 for both values; for an ambiguous start or
                        // end, the listener then also gets the suggested addresses and the method
                        // returns before destroy is reached.
                        if(mapUtilsListener!=null)
                            mapUtilsListener.onGetDrivingRouteResult(sequance, -1,-1);

                        if(drivingRouteResult != null && drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR && mapUtilsListener!=null){
                            mapUtilsListener.onAmbiguousRoute(sequance,drivingRouteResult.getSuggestAddrInfo());
                            return;//起点或终点有歧义
                        }
                    }
                    routeSearch.destroy();

                }

                @Override
                public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

                }
            });
        }else{
            if(mapUtilsListener!=null)
                mapUtilsListener.onGetDrivingRouteResult(sequance,-1,-1);

        }

    }


    /**
     * 地理反编码
     * @param ll
     */
    public static void geoCoder(LatLng ll, final int sequance, final MapUtilsListener mapUtilsListener){
        // Reverse-geocodes ll with a fresh GeoCoder and passes the result object unchanged, even
        // when it is null or carries an error, so listeners must check it.
        final GeoCoder geoCoder = GeoCoder.newInstance();
        ReverseGeoCodeOption op = new ReverseGeoCodeOption();
        op.location(ll);
        geoCoder.reverseGeoCode(op);
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                geoCoder.destroy();
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if(mapUtilsListener!=null){
                    mapUtilsListener.onGetReverseGeoCodeResult(sequance, reverseGeoCodeResult);
                }
                // The coder is destroyed after the listener returns, whether or not a listener was
                // given.
                geoCoder.destroy();
            }
        });
    }


    /**
     * 地理反编码
     * @param latitude
     * @param longitude
     */
    public static void geoCoder(String latitude, String longitude, int sequance, MapUtilsListener mapUtilsListener){
        // Both strings are parsed as decimal degrees, latitude first; text that does not parse
        // throws NumberFormatException before any request starts.
        LatLng ll = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        MapUtils.geoCoder(ll, sequance, mapUtilsListener);
    }



}
