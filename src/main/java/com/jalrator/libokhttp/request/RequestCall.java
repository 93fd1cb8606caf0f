/*
 * Wraps one prepared Request and sends it through OkHttpUtils' shared client. execute optionally
 * derives a client with timeouts, wraps multipart bodies to report upload progress, and enqueues
 * the call. Every Callback method except parseNetworkResponse is then posted to the main thread
 * through runOnMain.
 */
package com.jalrator.libokhttp.request;

import com.jalrator.libokhttp.OkHttpUtils;
import com.jalrator.libokhttp.callback.Callback;
import com.jalrator.libokhttp.utils.Exceptions;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * One request, sent by execute on the shared client; timeouts are in milliseconds.
 */
public class RequestCall {
	private final Request request;
	private long connTimeOut;
	private long readTimeOut;
	private long writeTimeOut;
	/**
	 * Set by execute and null before it; each execute replaces it.
	 */
	private Call call;

	/** A null body makes a GET, any other a POST. */
	public RequestCall(String url, Object tag, Map<String, String> headers, RequestBody body) {
		if (url == null) Exceptions.illegalArgument("url can not be null.");
		// Request.Builder.url throws IllegalArgumentException for a malformed url.
		Request.Builder b = new Request.Builder().url(url).tag(tag);
		if (headers != null) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				// Null header values are skipped; header() replaces any earlier value with the
				// same name.
				if (e.getValue() != null) b.header(e.getKey(), e.getValue());
			}
		}
		request = body == null ? b.get().build() : b.post(body).build();
	}

	public RequestCall connTimeOut(long connTimeOut) {
		this.connTimeOut = connTimeOut;
		return this;
	}

	public RequestCall readTimeOut(long readTimeOut) {
		this.readTimeOut = readTimeOut;
		return this;
	}

	public RequestCall writeTimeOut(long writeTimeOut) {
		this.writeTimeOut = writeTimeOut;
		return this;
	}

	public Call getCall() {
		return call;
	}

	/**
	 * Sends asynchronously. onBefore, inProgress, onResponse and onError run on the main thread;
	 * onError gets the exception as thrown (network, non-2xx reply or parseNetworkResponse).
	 */
	public <T> void execute(final Callback<T> callback) {
		OkHttpClient client = OkHttpUtils.getOkHttpClient();
		// The default 0 keeps the shared client. A positive value derives a client through
		// newBuilder, which shares the connection pool and cookie jar; e.g. readTimeOut(15000)
		// gives 15 s.
		if (connTimeOut > 0 || readTimeOut > 0 || writeTimeOut > 0) {
			OkHttpClient.Builder b = client.newBuilder();
			if (connTimeOut > 0) b.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
			if (readTimeOut > 0) b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
			if (writeTimeOut > 0) b.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
			client = b.build();
		}
		// Only multipart bodies are wrapped, so form posts and GETs get no upload progress.
		final Request req = request.body() instanceof MultipartBody
				? request.newBuilder().post(new ProgressBody(request.body(), callback)).build() : request;
		call = client.newCall(req);
		// Posted before enqueue, so the main-thread queue runs onBefore ahead of the later result
		// posts.
		OkHttpUtils.runOnMain(new Runnable() {
			@Override
			public void run() {
				callback.onBefore(req);
			}
		});
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call c, IOException e) {
				sendError(callback, c, e);
			}

			@Override
			public void onResponse(Call c, Response response) {
				try {
					// A non-2xx reply is turned into an IOException so it reaches onError the same
					// way a network failure does.
					if (!response.isSuccessful()) {
						throw new IOException("request failed, response code is " + response.code());
					}
					// Parsing runs on OkHttp's thread; the result reaches the main thread through
					// the final local.
					final T result = callback.parseNetworkResponse(response);
					OkHttpUtils.runOnMain(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(result);
						}
					});
				} catch (Exception e) {
					sendError(callback, c, e);
				} finally {
					// Closed once parsing has consumed the body, whether it succeeded or threw.
					response.close();
				}
			}
		});
	}

	private static void sendError(final Callback<?> callback, final Call c, final Exception e) {
		OkHttpUtils.runOnMain(new Runnable() {
			@Override
			public void run() {
				callback.onError(c, e);
			}
		});
	}

	/** Reports the share of the body written so far to callback.inProgress. */
	private static class ProgressBody extends RequestBody {
		private final RequestBody body;
		private final Callback<?> callback;

		ProgressBody(RequestBody body, Callback<?> callback) {
			this.body = body;
			this.callback = callback;
		}

		@Override
		public MediaType contentType() {
			return body.contentType();
		}

		@Override
		public long contentLength() throws IOException {
			return body.contentLength();
		}

		@Override
		public void writeTo(BufferedSink sink) throws IOException {
			final long total = contentLength();
			// The ForwardingSink counts the bytes passing to the real sink; Okio.buffer lets the
			// body write in any size.
			BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
				long written;

				@Override
				public void write(Buffer source, long byteCount) throws IOException {
					super.write(source, byteCount);
					written += byteCount;
					// For example, total 1000 after 400 bytes gives 0.4; an unknown length (-1)
					// gives 0 every time. Each write posts one update.
					final float progress = total > 0 ? written * 1f / total : 0f;
					OkHttpUtils.runOnMain(new Runnable() {
						@Override
						public void run() {
							callback.inProgress(progress);
						}
					});
				}
			});
			body.writeTo(counting);
			// Without this flush the last bytes would stay in the counting buffer and never reach
			// the sink.
			counting.flush();
		}
	}
}
