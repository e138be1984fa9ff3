/*
 * Calls HttpConnectRest.httpPostWithJSON three times against a loopback HTTP server whose handler
 * reads the status, reply and breakReply fields on every exchange. The single test changes those
 * fields between calls. It tries a 500 status, then a 200 reply cut off mid-stream, then a closed
 * port, and checks the HttpPostException code and message each one raises.
 */
package com.base.app.rest;

import com.base.app.application.Session;
import com.base.app.rest.ex.HttpPostException;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * HttpConnectRest's failures against a server on 127.0.0.1: a status outside 2xx, a reply cut
 * off half way, a server that is gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Session.class)
public class HttpConnectRestTest {
	private HttpServer server;
	private String url;
	/**
	 * Read by the handler on each request; the test sets it to 500 first and back to 200 before
	 * the broken-reply case.
	 */
	private int status = 200;
	private String reply = "{\"success\":true,\"msgCode\":0,\"msg\":\"保存成功\"}";
	/**
	 * When true, the handler sends a chunked 200 and throws before closing, so the client receives
	 * a truncated body.
	 */
	private boolean breakReply;

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				// The request body is drained and discarded; only the reply matters here.
				read(ex.getRequestBody());
				byte[] bytes = reply.getBytes("UTF-8");
				// A broken reply is chunked and cut off before its last chunk.
				ex.sendResponseHeaders(status, breakReply ? 0 : bytes.length);
				OutputStream out = ex.getResponseBody();
				out.write(bytes);
				out.flush();
				if (breakReply) {
					throw new IOException("reply cut off");
				}
				ex.close();
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void badStatusBrokenReplyAndRefusedThrow() throws Exception {
		status = 500;
		try {
			HttpConnectRest.httpPostWithJSON(url, new JsonBaseModel());
			fail();
		} catch (HttpPostException e) {
			// For a bad status, the error code is the HTTP status itself and the message ends with
			// it in parentheses: 500 gives (500).
			assertEquals(500, e.getErrorCode());
			assertEquals("服务器繁忙(500)", e.getErrorMessage());
		}
		// Resetting the status first keeps the cut-off case a pure read failure rather than a
		// status failure.
		status = 200;
		breakReply = true;
		try {
			HttpConnectRest.httpPostWithJSON(url, new JsonBaseModel());
			fail();
		} catch (HttpPostException e) {
			assertEquals(HttpPostException.READ_FAILED, e.getErrorCode());
		}
		// Opening and closing a socket on port 0 yields a port nothing listens on, so the connect
		// is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		try {
			HttpConnectRest.httpPostWithJSON("http://127.0.0.1:" + closed.getLocalPort() + "/", new JsonBaseModel());
			fail();
		} catch (HttpPostException e) {
			assertEquals(HttpPostException.CONNECT_FAILED, e.getErrorCode());
			assertEquals("网络连接失败，请检查网络", e.getErrorMessage());
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}
}
