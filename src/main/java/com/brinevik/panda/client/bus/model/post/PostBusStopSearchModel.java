/*
 * Query model tagged "BusStopSearch"; the search parameters are set in datas.
 */
package com.brinevik.panda.client.bus.model.post;

/**
 * 站点搜索：名称含 key 的站点。
 */
public class PostBusStopSearchModel extends PostBaseModel {
	public final String reqType = "BusStopSearch";
	public PostBusQueryData datas = new PostBusQueryData();
}
