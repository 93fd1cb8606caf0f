// Stand-in for the Baidu Search SDK's geocoding service: without a gazetteer a reverse geocode answers
// RESULT_NOT_FOUND, later, on the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * The option is not read, while the Baidu SDK sends its location to the geocoding service.
	 */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		return handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND));
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
