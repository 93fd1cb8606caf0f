/*
 * Collects url, tag, headers and params through chained setters and turns them into a RequestCall
 * with no body, which RequestCall sends as GET.
 */
package com.jalrator.libokhttp.builder;

import com.jalrator.libokhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * GET; params are appended to the url's query (null values left out).
 */
public class GetBuilder extends OkHttpRequestBuilder {

	@Override
	public GetBuilder url(String url) {
		this.url = url;
		return this;
	}

	@Override
	public GetBuilder tag(Object tag) {
		this.tag = tag;
		return this;
	}

	@Override
	public GetBuilder headers(Map<String, String> headers) {
		// The map is kept as given, so a later addHeader puts into the caller's map.
		this.headers = headers;
		return this;
	}

	@Override
	public GetBuilder addHeader(String key, String val) {
		if (headers == null) headers = new LinkedHashMap<String, String>();
		headers.put(key, val);
		return this;
	}

	@Override
	public GetBuilder params(Map<String, String> params) {
		// Copied, so a later addParams does not alter the caller's map; LinkedHashMap keeps
		// insertion order in the query.
		this.params = params == null ? null : new LinkedHashMap<String, String>(params);
		return this;
	}

	@Override
	public GetBuilder addParams(String key, String val) {
		if (params == null) params = new LinkedHashMap<String, String>();
		params.put(key, val);
		return this;
	}

	@Override
	public RequestCall build() {
		String fullUrl = url;
		if (url != null && params != null) {
			// HttpUrl.get throws IllegalArgumentException for a malformed url. Query parameters
			// already in the url are kept, and the new ones are appended percent-encoded.
			HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() != null) b.addQueryParameter(e.getKey(), e.getValue());
			}
			fullUrl = b.build().toString();
		}
		// Without params the url passes through unchanged.
		return new RequestCall(fullUrl, tag, headers, null);
	}
}
