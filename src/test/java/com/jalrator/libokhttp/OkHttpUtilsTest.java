/*
 * Runs OkHttpUtils requests against a local JDK HttpServer and checks three things. The session
 * cookie set by login must travel on later form, multipart and GET requests; connection failures,
 * error statuses and parse exceptions must reach onError as the original exception; and every
 * callback must run on the main looper. Result records values, errors and progress, and its
 * awaitError pumps the Robolectric main looper, since callbacks posted there run only when it is
 * idled.
 */
package com.jalrator.libokhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalrator.libokhttp.callback.FileCallBack;
import com.jalrator.libokhttp.callback.StringCallback;
import com.jalrator.libokhttp.request.RequestCall;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;
	private String base;

	/** Answers "<cookie>|<content type>|<body>"; login sets the session cookie, fail answers 500. */
	@Before
	public void startServer() throws Exception {
		// Port 0 takes any free port, read back from getAddress to build base; each test gets a
		// fresh server, which stopServer shuts down.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			if (path.endsWith("/login")) ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s1; Path=/");
			byte[] in = readAll(ex.getRequestBody());
			// getFirst gives null for an absent header, so a request without a cookie or content
			// type echoes the text null in that slot.
			byte[] out = (ex.getRequestHeaders().getFirst("Cookie") + "|" + ex.getRequestHeaders().getFirst("Content-Type")
					+ "|" + new String(in, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(path.endsWith("/fail") ? 500 : 200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/cargo/mobile/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void sessionCookieIsSentByFormMultipartAndGetOnTheMainThread() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", "huozhu");
		// The null-valued parameter is expected to be left out, as the echoed body username=huozhu
		// shows.
		params.put("bdPushChannelId", null);
		RequestCall login = OkHttpUtils.post().url(base + "login").params(params).build();
		login.connTimeOut(15000L).readTimeOut(15000L).writeTimeOut(15000L);
		Result r1 = new Result();
		login.execute(r1);
		// Login carries no cookie yet; the cookie it sets is expected on both later requests in
		// this test, so the three calls must run in this order.
		assertEquals("null|application/x-www-form-urlencoded|username=huozhu", r1.await());

		File photo = tmp.newFile("ATT_SFZ.png");
		// Only the part headers and the last progress value are checked, so the file's content is
		// just 3000 zero bytes.
		Files.write(photo.toPath(), new byte[3000]);
		Result r2 = new Result();
		OkHttpUtils.post().addFile("files", photo.getName(), photo).addParams("moduleType", "2")
				.url(base + "uploadFile").build().execute(r2);
		String upload = (String) r2.await();
		assertTrue(upload, upload.startsWith("JSESSIONID=s1|multipart/form-data"));
		assertTrue(upload.contains("name=\"moduleType\"") && upload.contains("filename=\"ATT_SFZ.png\""));
		// The last progress report must be exactly 1, meaning the upload reported completion.
		assertEquals(1f, r2.progress.get(r2.progress.size() - 1), 0f);

		final Result r3 = new Result();
		// The anonymous FileCallBack forwards into r3, so a file download goes through the same
		// waiting and main-thread check.
		OkHttpUtils.get().url(base + "getImage?moduleType=10").build().execute(new FileCallBack(tmp.getRoot() + "/img", "head.png") {
			@Override
			public void inProgress(float progress) {
				r3.inProgress(progress);
			}

			@Override
			public void onError(Call call, Exception e) {
				r3.onError(call, e);
			}

			@Override
			public void onResponse(File file) {
				r3.got(file);
			}
		});
		// A GET sends no content type and no body, so the saved file holds the echoed reply
		// JSESSIONID=s1|null|.
		assertEquals("JSESSIONID=s1|null|", new String(Files.readAllBytes(((File) r3.await()).toPath()), StandardCharsets.UTF_8));
		assertEquals(1f, r3.progress.get(r3.progress.size() - 1), 0f);
	}

	@Test
	public void errorsReachOnErrorUnchanged() throws Exception {
		// Binding port 0 and closing the socket yields a port that nothing listens on, so the
		// connection is refused.
		ServerSocket s = new ServerSocket(0);
		int closedPort = s.getLocalPort();
		s.close();
		Result refused = new Result();
		OkHttpUtils.post().url("http://127.0.0.1:" + closedPort + "/cargo/mobile/login").build().execute(refused);
		// Comparing classes with assertSame rather than instanceof checks that the exception
		// arrives unwrapped.
		assertSame(ConnectException.class, refused.awaitError().getClass());

		Result status500 = new Result();
		OkHttpUtils.get().url(base + "fail").build().execute(status500);
		assertTrue(status500.awaitError().getMessage().contains("500"));

		final Exception thrown = new IllegalStateException("bad reply");
		Result parse = new Result() {
			@Override
			public String parseNetworkResponse(Response response) throws Exception {
				throw thrown;
			}
		};
		OkHttpUtils.post().url(base + "getUser").build().execute(parse);
		// The very instance thrown from parseNetworkResponse must come out of onError.
		assertSame(thrown, parse.awaitError());
	}

	private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads in 4 KB chunks until read returns -1.
		for (int n; (n = in.read(buf)) != -1; ) b.write(buf, 0, n);
		return b.toByteArray();
	}

	/** Records what reaches the callback and fails when anything arrives off the main thread. */
	private static class Result extends StringCallback {
		final List<Float> progress = new ArrayList<Float>();
		Object value;
		Exception error;
		boolean offMain;

		@Override
		public void inProgress(float p) {
			// Each callback ORs into offMain, so one call off the main looper fails the test even
			// if every later call is on it.
			offMain |= Looper.myLooper() != Looper.getMainLooper();
			progress.add(p);
		}

		@Override
		public void onError(Call call, Exception e) {
			offMain |= Looper.myLooper() != Looper.getMainLooper();
			error = e;
		}

		@Override
		public void onResponse(String response) {
			got(response);
		}

		void got(Object v) {
			offMain |= Looper.myLooper() != Looper.getMainLooper();
			value = v;
		}

		Object await() throws InterruptedException {
			// awaitError does the waiting; if no value arrived, its error as text becomes the
			// failure message.
			assertTrue(String.valueOf(awaitError()), value != null);
			return value;
		}

		Exception awaitError() throws InterruptedException {
			long end = System.currentTimeMillis() + 10000;
			// Polls for up to 10 seconds: idling runs callbacks already posted to the main looper,
			// and the sleep gives the network threads time.
			while (value == null && error == null && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			// A last idle runs anything posted after the loop ended; the returned error is null
			// when a value came instead.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(offMain);
			return error;
		}
	}
}
