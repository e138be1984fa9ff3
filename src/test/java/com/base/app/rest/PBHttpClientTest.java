/*
 * Exercises PBHttpClient.getJsonAsync against a loopback HTTP server that picks its answer by
 * path: a 404 with no body, a chunked 200 cut off before its end, or the fixed JSON text for any
 * other path. fetch issues one request and pumps the main looper until either listener method
 * records its thread. It then checks that the thread is the main looper's. The tests check the
 * result text, or the error code and message for each kind of failure.
 */
package com.base.app.rest;

import android.os.Looper;

import com.base.app.application.Session;
import com.base.app.rest.ex.HttpPostException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * getJsonAsync answers on the main looper: the file's text, or the failure's code and message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Session.class)
public class PBHttpClientTest {
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				// The whole reply and the broken one use the same bytes, so only the truncation
				// differs.
				byte[] bytes = "[{\"dl\":{\"enable\":true,\"notice\":\"请提前十分钟候车\"}}]".getBytes("UTF-8");
				if (path.equals("/missing.json")) {
					// A length of -1 sends no body at all.
					ex.sendResponseHeaders(404, -1);
				} else if (path.equals("/broken.json")) {
					// Chunked reply cut off before its last chunk.
					ex.sendResponseHeaders(200, 0);
					OutputStream out = ex.getResponseBody();
					out.write(bytes);
					out.flush();
					throw new IOException("reply cut off");
				} else {
					ex.sendResponseHeaders(200, bytes.length);
					OutputStream out = ex.getResponseBody();
					out.write(bytes);
					out.flush();
				}
				ex.close();
			}
		});
		server.start();
		// No trailing slash, because each fetch appends a path that starts with /.
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void completesWithTheFileText() throws Exception {
		Answer a = fetch(base + "/ticketNotice.json");
		assertNull(a.error);
		assertEquals("[{\"dl\":{\"enable\":true,\"notice\":\"请提前十分钟候车\"}}]", a.result);
	}

	@Test
	public void badStatusBrokenReplyAndRefusedGoToOnError() throws Exception {
		Answer missing = fetch(base + "/missing.json");
		assertNull(missing.result);
		// For a bad status, the error code is the HTTP status, here 404.
		assertEquals(404, missing.code);

		Answer broken = fetch(base + "/broken.json");
		assertNull(broken.result);
		assertEquals(HttpPostException.READ_FAILED, broken.code);

		Answer refused = fetch("http://127.0.0.1:" + closedPort() + "/notice.json");
		assertEquals(HttpPostException.CONNECT_FAILED, refused.code);
		assertEquals("网络连接失败，请检查网络", refused.error);
	}

	/**
	 * a.thread doubles as the answered flag, since both callbacks set it; if nothing arrives
	 * within 30 seconds it stays null and the main-thread assertion fails.
	 */
	private Answer fetch(String url) throws InterruptedException {
		final Answer a = new Answer();
		PBHttpClient.getInstance().getJsonAsync(url, new PBHttpClient.OnRequestListener() {
			@Override
			public void onComplete(String result) {
				a.thread = Thread.currentThread();
				a.result = result;
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				a.thread = Thread.currentThread();
				a.code = errorCode;
				a.error = errorMsg;
			}
		});
		long end = System.currentTimeMillis() + 30000;
		while (a.thread == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("answered on the main thread", a.thread == Looper.getMainLooper().getThread());
		return a;
	}

	private static int closedPort() throws IOException {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/**
	 * Holds whatever the one listener call delivered; code stays 0 and the strings stay null for
	 * the side that wasn't called.
	 */
	static class Answer {
		Thread thread;
		String result;
		int code;
		String error;
	}
}
