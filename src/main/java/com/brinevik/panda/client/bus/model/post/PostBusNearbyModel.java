/*
 * The fixed reqType names this query for the server; datas carries the position.
 */
package com.brinevik.panda.client.bus.model.post;

/**
 * lat/lng 附近站点经过的线路，近的在前。
 */
public class PostBusNearbyModel extends PostBaseModel {
	public final String reqType = "BusRouteNearby";
	public PostBusQueryData datas = new PostBusQueryData();
}
