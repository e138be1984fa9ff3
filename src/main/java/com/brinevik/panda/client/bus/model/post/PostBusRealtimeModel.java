/*
 * The fixed reqType selects the realtime query, and only datas.routeId is needed.
 */
package com.brinevik.panda.client.bus.model.post;

/**
 * 线路 routeId 上实时公交的位置。
 */
public class PostBusRealtimeModel extends PostBaseModel {
	public final String reqType = "BusRealtime";
	public PostBusQueryData datas = new PostBusQueryData();
}
