/*
 * Query model tagged "BusRouteStop" by reqType; its parameters are set in datas.
 */
package com.brinevik.panda.client.bus.model.post;

/**
 * 线路 routeId 的站点、票价、运营时间和反向线路。
 */
public class PostBusRouteStopModel extends PostBaseModel {
	public final String reqType = "BusRouteStop";
	public PostBusQueryData datas = new PostBusQueryData();
}
