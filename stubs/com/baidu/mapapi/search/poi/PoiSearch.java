// Stand-in for the Baidu Search SDK's POI search service: without a gazetteer every search answers RESULT_NOT_FOUND,
// later, on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * The option is not read, while the Baidu SDK sends it to its POI service.
	 */
	public boolean searchInCity(PoiCitySearchOption option) {
		return handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetPoiResult(new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND));
			}
		});
	}

	public boolean searchPoiDetail(PoiDetailSearchOption option) {
		return handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetPoiDetailResult(new PoiDetailResult(SearchResult.ERRORNO.RESULT_NOT_FOUND));
			}
		});
	}
}
