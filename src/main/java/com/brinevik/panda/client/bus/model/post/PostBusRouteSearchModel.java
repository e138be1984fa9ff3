/*
 * reqType is fixed to the route search; datas.key holds the search text.
 */
package com.brinevik.panda.client.bus.model.post;

/**
 * 线路搜索：名称含 key 的线路，每个方向一条。
 */
public class PostBusRouteSearchModel extends PostBaseModel {
	public final String reqType = "BusRouteSearch";
	public PostBusQueryData datas = new PostBusQueryData();
}
