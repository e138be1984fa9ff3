/*
 * Activity routes for one city, with page, row and count paging fields.
 */
package com.brinevik.panda.client.bus.model.json;

import java.util.List;

public class JsonActivityRouteResult {

	public String passengerId;
	public int page;
	public int row;
	public int count;
	
	public String cityCode;
	public List<JsonActivityRouteLine> activityRoutes;
}
