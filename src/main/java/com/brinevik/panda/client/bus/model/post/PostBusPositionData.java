/*
 * Body for realtime bus positions. routeIds starts as an empty list, so callers add
 * PostBusPositionRoute entries without creating it.
 */
package com.brinevik.panda.client.bus.model.post;

import java.util.ArrayList;
import java.util.List;

public class PostBusPositionData {
	public String passengerId;
	public List<PostBusPositionRoute> routeIds = new ArrayList<PostBusPositionRoute>();
}
