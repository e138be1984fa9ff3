package com.brinevik.panda.client.bus.ui.activitys;

import com.brinevik.panda.client.bus.FreshApp;

import org.junit.After;
import org.junit.Before;

import backend.BackendServer;

/**
 * Test help: each test starts from a fresh process state (FreshApp) with its own backend
 * replacement, which the app's requests and the notice go to.
 */
public abstract class BackendTest {
	protected BackendServer server;

	@Before
	public void startBackend() throws Exception {
		FreshApp.reset();
		server = BackendServer.start(0);
		System.setProperty("orderbus.backend.url", server.url());
		System.setProperty("orderbus.notice.url", server.url());
	}

	@After
	public void stopBackend() {
		server.stop();
		System.clearProperty("orderbus.backend.url");
		System.clearProperty("orderbus.notice.url");
	}
}
