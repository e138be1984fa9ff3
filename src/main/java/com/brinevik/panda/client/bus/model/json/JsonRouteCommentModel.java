/*
 * Response envelope for route comments; routeId sits at top level beside the paged comment list.
 */
package com.brinevik.panda.client.bus.model.json;

import java.util.List;

public class JsonRouteCommentModel extends JsonBaseModel {

	public String routeId;
	
	public RouteComments results;

	public class RouteComments{
		public int page;
		public int count;
		public List<JsonRouteCommentData> routeComments;
	}
}
