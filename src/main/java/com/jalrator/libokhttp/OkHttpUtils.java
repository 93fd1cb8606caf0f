/*
 * Hands out request builders and holds the one OkHttpClient that every RequestCall sends through.
 * The client is created lazily with an in-memory cookie jar, so cookies last only while the
 * process lives. runOnMain is how every callback method reaches the main thread.
 */
package com.jalrator.libokhttp;

import android.os.Handler;
import android.os.Looper;

import com.jalrator.libokhttp.builder.GetBuilder;
import com.jalrator.libokhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Entry point: one shared OkHttpClient whose cookies (the server's session) live in memory.
 */
public class OkHttpUtils {
	private static OkHttpClient client;

	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}

	public static GetBuilder get() {
		return new GetBuilder();
	}

	public static synchronized OkHttpClient getOkHttpClient() {
		// Synchronized so that concurrent first calls build only one client and one cookie jar.
		if (client == null) {
			client = new OkHttpClient.Builder().cookieJar(new MemoryCookieJar()).build();
		}
		return client;
	}

	public static void runOnMain(Runnable r) {
		// Always posts, even from the main thread, so r runs later and never inline.
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static class MemoryCookieJar implements CookieJar {
		/**
		 * Guarded by this jar's monitor, since OkHttp calls both methods from its own threads.
		 */
		private final List<Cookie> cookies = new ArrayList<Cookie>();

		@Override
		public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
			for (Cookie c : list) {
				Iterator<Cookie> it = cookies.iterator();
				while (it.hasNext()) {
					Cookie old = it.next();
					// A cookie with the same name, domain and path replaces the stored one.
					if (old.name().equals(c.name()) && old.domain().equals(c.domain()) && old.path().equals(c.path())) {
						it.remove();
					}
				}
				// An already expired cookie removes the old one and is itself not stored.
				if (c.expiresAt() > System.currentTimeMillis()) cookies.add(c);
			}
		}

		@Override
		public synchronized List<Cookie> loadForRequest(HttpUrl url) {
			List<Cookie> result = new ArrayList<Cookie>();
			Iterator<Cookie> it = cookies.iterator();
			while (it.hasNext()) {
				Cookie c = it.next();
				// Expired cookies are pruned during lookup; only those matching the url's host,
				// path and scheme are returned.
				if (c.expiresAt() <= System.currentTimeMillis()) it.remove();
				else if (c.matches(url)) result.add(c);
			}
			return result;
		}
	}
}
