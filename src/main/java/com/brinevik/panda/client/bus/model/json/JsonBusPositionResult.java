/*
 * Wraps the list of per-route real-time records in a response.
 */
package com.brinevik.panda.client.bus.model.json;

import java.util.List;

public class JsonBusPositionResult {

	// 路线实时信息[ routeid routename]
	public List<JsonRouteRealtimes> routeRealtimes;
}
