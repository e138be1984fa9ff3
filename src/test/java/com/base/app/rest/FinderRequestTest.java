/*
 * Runs one address save through AddressFinderImpl_ twice: first against an in-process HTTP server
 * on a free loopback port, then against a port nothing listens on. The server's handler keeps the
 * latest request body and answers with the fixed reply. Recorder takes the single callback, and
 * its await pumps the main looper until that callback arrives. The test checks the success
 * callback's parsed model and the request type that was sent, then the failure callback's code and
 * message.
 */
package com.base.app.rest;

import android.os.Looper;

import com.base.app.application.Session;
import com.base.app.finder.FinderCallBack;
import com.base.app.rest.ex.HttpPostException;
import com.brinevik.panda.client.bus.finder.impl.AddressFinderImpl_;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.post.PostAddressAddModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A finder request (AddressFinderImpl_) through HttpConnectRest against a server on 127.0.0.1:
 * the parsed model, or the failure's code and message through PBBaseFinder.doUiEX.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Session.class)
public class FinderRequestTest {
	private HttpServer server;
	/**
	 * Request body of the latest exchange, written on the server's thread and read only after
	 * await returns, to check the JSON the finder sent.
	 */
	private String lastBody;
	private String reply = "{\"success\":true,\"msgCode\":0,\"msg\":\"保存成功\"}";

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				// The body is read before the reply goes out, so lastBody is already set when the
				// client's callback fires.
				lastBody = read(ex.getRequestBody());
				byte[] bytes = reply.getBytes("UTF-8");
				// The length is the UTF-8 byte count, not the character count, because the reply
				// holds multi-byte characters.
				ex.sendResponseHeaders(200, bytes.length);
				OutputStream out = ex.getResponseBody();
				out.write(bytes);
				out.flush();
				ex.close();
			}
		});
		server.start();
		// Points orderbus.backend.url at this server, with a trailing slash; stopServer clears it
		// so later tests don't inherit it.
		System.setProperty("orderbus.backend.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("orderbus.backend.url");
	}

	@Test
	public void finderGetsParsedModelOrFailureWithCodeAndMessage() throws Exception {
		Recorder ok = new Recorder();
		AddressFinderImpl_.getInstance_(RuntimeEnvironment.getApplication()).addAddress(new PostAddressAddModel(), ok);
		ok.await();
		assertTrue(ok.found);
		// Both the success and the failure outcome carry handle 38 back to the callback.
		assertEquals(38, ok.handle);
		assertTrue(ok.model.success);
		assertEquals("保存成功", ok.model.msg);
		JsonObject sent = JsonParser.parseString(lastBody).getAsJsonObject();
		assertEquals("PassengerAddrSave", sent.get("reqType").getAsString());

		// Moving the property to a closed port turns the second call into a refused connection,
		// which arrives through onFailedCallBack with a model rather than as an exception.
		System.setProperty("orderbus.backend.url", "http://127.0.0.1:" + closedPort() + "/");
		Recorder refused = new Recorder();
		AddressFinderImpl_.getInstance_(RuntimeEnvironment.getApplication()).addAddress(new PostAddressAddModel(), refused);
		refused.await();
		assertFalse(refused.found);
		assertEquals(38, refused.handle);
		assertFalse(refused.model.success);
		assertEquals(HttpPostException.CONNECT_FAILED, refused.model.msgCode);
		assertEquals("网络连接失败，请检查网络", refused.model.msg);
	}

	/**
	 * Binds a socket on a free port and closes it at once, so nothing is expected to be listening
	 * there when the request connects.
	 */
	private static int closedPort() throws IOException {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/**
	 * Reads to the end of the stream in 4 KiB steps and decodes only at the end, so multi-byte
	 * characters split across reads stay intact.
	 */
	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}

	/** Records the one callback a finder call makes, which arrives on the main looper. */
	static class Recorder implements FinderCallBack {
		boolean called, found;
		int handle;
		JsonBaseModel model;

		@Override
		public void onFindDataCallBack(int handle, Object obj) {
			record(true, handle, obj);
		}

		@Override
		public void onFailedCallBack(int handle, Object obj) {
			record(false, handle, obj);
		}

		private void record(boolean found, int handle, Object obj) {
			this.called = true;
			this.found = found;
			this.handle = handle;
			this.model = (JsonBaseModel) obj;
		}

		/**
		 * Polls every 20 ms for up to 30 seconds, idling the main looper each time so callbacks
		 * posted there run; fails with "no callback" if none came.
		 */
		void await() throws InterruptedException {
			long end = System.currentTimeMillis() + 30000;
			while (!called && System.currentTimeMillis() < end) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue("no callback", called);
		}
	}
}
