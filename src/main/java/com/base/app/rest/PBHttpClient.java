package com.base.app.rest;

import android.os.Handler;
import android.os.Looper;

import com.base.app.rest.ex.HttpPostException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches small JSON files (notices, ticket rules) with GET on a worker thread and answers the
 * listener on the UI thread.
 */
public class PBHttpClient {
	private static final int TIMEOUT = 15000;

	private static PBHttpClient instance;

	private Handler uiHandler = new Handler(Looper.getMainLooper());
	private ExecutorService executorService = Executors.newCachedThreadPool();

	public static synchronized PBHttpClient getInstance() {
		if (instance == null) {
			instance = new PBHttpClient();
		}
		return instance;
	}

	/**
	 * onComplete gets the reply text; a refused connection, a status outside 2xx or a reply that
	 * breaks off goes to onError with the code and message of HttpPostException.
	 */
	public void getJsonAsync(final String url, final OnRequestListener listener) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					final String result = HttpConnectRest.readReply(conn);
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onComplete(result);
						}
					});
				} catch (IOException e) {
					postError(listener, HttpPostException.CONNECT_FAILED, "网络连接失败，请检查网络");
				} catch (HttpPostException e) {
					postError(listener, e.getErrorCode(), e.getErrorMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private void postError(final OnRequestListener listener, final int errorCode, final String errorMsg) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(errorCode, errorMsg);
			}
		});
	}

	public interface OnRequestListener {
		void onComplete(String result);

		void onError(int errorCode, String errorMsg);
	}
}
