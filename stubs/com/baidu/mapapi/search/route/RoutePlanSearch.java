// Stand-in for the Baidu Search SDK's route service: a driving route is the great-circle distance times 1.3 for
// roads, driven at 60 km/h; the result arrives later, on the main looper.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;

public class RoutePlanSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result;
		if (option.from == null || option.to == null || option.from.location == null || option.to.location == null) {
			result = new DrivingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		} else {
			LatLng a = option.from.location, b = option.to.location;
			double p1 = Math.toRadians(a.latitude), p2 = Math.toRadians(b.latitude);
			double h = Math.pow(Math.sin((p2 - p1) / 2), 2)
					+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(b.longitude - a.longitude) / 2), 2);
			// Unlike the online route service, no road network is searched: the length is 1.3
			// times the haversine distance on a 6,371 km sphere, so points 10 km apart give 13,000
			// m and 780 s.
			int metres = (int) Math.round(1.3 * 2 * 6371000 * Math.asin(Math.sqrt(h)));
			result = new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR,
					Collections.singletonList(new DrivingRouteLine(metres, (int) Math.round(metres * 0.06))));
		}
		return handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetDrivingRouteResult(result);
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
