/*
 * Abstract fluent builder for an HTTP request. Subclasses fill the url, tag, headers and params
 * fields through setters that return the builder for chaining, and build() turns those fields into
 * a RequestCall.
 */
package com.jalrator.libokhttp.builder;

import com.jalrator.libokhttp.request.RequestCall;

import java.util.Map;

public abstract class OkHttpRequestBuilder {
	protected String url;
	protected Object tag;
	protected Map<String, String>  headers;
	protected Map<String, String> params;
	public abstract OkHttpRequestBuilder url(String url);
	public abstract OkHttpRequestBuilder tag(Object tag);
	public abstract OkHttpRequestBuilder headers(Map<String, String> headers);
	public abstract OkHttpRequestBuilder addHeader(String key, String val);
	public abstract  OkHttpRequestBuilder params(Map<String, String> params);
	public abstract OkHttpRequestBuilder addParams(String key, String val);
	public abstract RequestCall build();
}
