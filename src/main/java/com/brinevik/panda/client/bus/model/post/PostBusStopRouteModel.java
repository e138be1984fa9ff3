/*
 * Query model tagged "BusStopRoute" by reqType; its parameters are set in datas.
 */
package com.brinevik.panda.client.bus.model.post;

/**
 * 经过 stopName 站的线路，及该站在线路上的序号。
 */
public class PostBusStopRouteModel extends PostBaseModel {
	public final String reqType = "BusStopRoute";
	public PostBusQueryData datas = new PostBusQueryData();
}
