/*
 * Exposes a single CloseHttp call with no arguments and no result.
 */
package com.brinevik.panda.client.bus.finder;

public interface CloseFinder {
    public void CloseHttp();
}
