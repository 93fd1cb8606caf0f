/*
 * Per request, RequestCall calls onBefore first, then inProgress zero or more times, then exactly
 * one of onResponse or onError.
 */
package com.jalrator.libokhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * parseNetworkResponse runs on the network thread; all other methods run on the main thread.
 */
public abstract class Callback<T> {

	public void onBefore(Request request) {
	}

	/** Upload or download progress, 0..1. */
	public void inProgress(float progress) {
	}

	public abstract T parseNetworkResponse(Response response) throws Exception;

	public abstract void onError(Call call, Exception e);

	public abstract void onResponse(T response);
}
