/*
 * Reads the whole body into one String on the network thread; OkHttp decodes it with the charset
 * from Content-Type, or UTF-8 otherwise.
 */
package com.jalrator.libokhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {
	@Override
	public String parseNetworkResponse(Response response) throws Exception {
		return response.body().string();
	}
}
