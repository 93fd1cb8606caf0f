/*
 * Chained setters plus addFile collect the request, and build picks the body: a FormBody when no
 * file was added, otherwise a MultipartBody, sent as POST in both cases. Only the multipart form
 * reports upload progress, because RequestCall wraps only a MultipartBody.
 */
package com.jalrator.libokhttp.builder;

import com.jalrator.libokhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * POST of the params as a UTF-8 form, or as multipart/form-data once a file is added.
 * Params with a null value are left out.
 */
public class PostFormBuilder extends OkHttpRequestBuilder {
	/**
	 * Kept across build calls, so every build includes all files added so far.
	 */
	private final List<MultipartBody.Part> files = new ArrayList<MultipartBody.Part>();

	public PostFormBuilder addFile(String name, String filename, File file) {
		// The file is not read here; a RequestBody made from a File reads it when written to the
		// connection, so the file must still exist at send time. Every file part is typed
		// application/octet-stream.
		files.add(MultipartBody.Part.createFormData(name, filename,
				RequestBody.create(MediaType.parse("application/octet-stream"), file)));
		return this;
	}

	@Override
	public PostFormBuilder url(String url) {
		this.url = url;
		return this;
	}

	@Override
	public PostFormBuilder tag(Object tag) {
		this.tag = tag;
		return this;
	}

	@Override
	public PostFormBuilder headers(Map<String, String> headers) {
		// Kept as given, so a later addHeader puts into the caller's map.
		this.headers = headers;
		return this;
	}

	@Override
	public PostFormBuilder addHeader(String key, String val) {
		if (headers == null) headers = new LinkedHashMap<String, String>();
		headers.put(key, val);
		return this;
	}

	@Override
	public PostFormBuilder params(Map<String, String> params) {
		// Copied, so a later addParams does not alter the caller's map, and insertion order is
		// kept.
		this.params = params == null ? null : new LinkedHashMap<String, String>(params);
		return this;
	}

	@Override
	public PostFormBuilder addParams(String key, String val) {
		if (params == null) params = new LinkedHashMap<String, String>();
		params.put(key, val);
		return this;
	}

	@Override
	public RequestCall build() {
		RequestBody body;
		if (files.isEmpty()) {
			FormBody.Builder form = new FormBody.Builder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// FormBody percent-encodes names and values.
					if (e.getValue() != null) form.add(e.getKey(), e.getValue());
				}
			}
			body = form.build();
		} else {
			// The FORM type yields multipart/form-data; params become text parts ahead of the file
			// parts.
			MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (e.getValue() != null) multi.addFormDataPart(e.getKey(), e.getValue());
				}
			}
			for (MultipartBody.Part part : files) {
				multi.addPart(part);
			}
			body = multi.build();
		}
		// A non-null body makes RequestCall send a POST.
		return new RequestCall(url, tag, headers, body);
	}
}
