package com.base.app.rest;

import com.base.app.rest.ex.HttpPostException;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Posts request models to the backend as JSON and returns the reply text. Every finder calls it
 * from a worker thread.
 */
public class HttpConnectRest {
	/** Prints each request and reply to standard output. */
	public static boolean DEBUG = true;

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private static final Gson gson = new Gson();

	/** Connections still waiting for their reply, so closeHttp can cut them off. */
	private static final Set<HttpURLConnection> openConnections = new HashSet<HttpURLConnection>();

	public static Gson getGson() {
		return gson;
	}

	/**
	 * Sends model as a JSON body and returns the reply. A refused connection, a status outside
	 * 2xx or a reply that breaks off throws HttpPostException.
	 */
	public static String httpPostWithJSON(String url, Object model) throws HttpPostException {
		String json = gson.toJson(model);
		if (DEBUG) {
			System.out.println("post " + url + " " + json);
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			synchronized (openConnections) {
				openConnections.add(conn);
			}
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			String reply = readReply(conn);
			if (DEBUG) {
				System.out.println("reply " + reply);
			}
			return reply;
		} catch (IOException e) {
			throw new HttpPostException(HttpPostException.CONNECT_FAILED, "网络连接失败，请检查网络", e);
		} finally {
			if (conn != null) {
				synchronized (openConnections) {
					openConnections.remove(conn);
				}
				conn.disconnect();
			}
		}
	}

	/**
	 * Reads the reply of a connection that has been sent. Also used by PBHttpClient.
	 */
	static String readReply(HttpURLConnection conn) throws IOException, HttpPostException {
		int status = conn.getResponseCode();
		if (status < 200 || status > 299) {
			throw new HttpPostException(status, "服务器繁忙(" + status + ")", null);
		}
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			throw new HttpPostException(HttpPostException.READ_FAILED, "数据读取失败", e);
		}
	}

	/**
	 * Cuts off every request still waiting for its reply; each of them then throws
	 * HttpPostException in its own thread.
	 */
	public static void closeHttp() {
		ArrayList<HttpURLConnection> conns;
		synchronized (openConnections) {
			conns = new ArrayList<HttpURLConnection>(openConnections);
			openConnections.clear();
		}
		for (HttpURLConnection conn : conns) {
			conn.disconnect();
		}
	}
}
