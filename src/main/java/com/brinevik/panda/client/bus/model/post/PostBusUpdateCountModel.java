/*
 * Query model tagged "BusUpdateCount"; its parameters are set in datas.
 */
package com.brinevik.panda.client.bus.model.post;

/**
 * 当前城市的线路更新数。
 */
public class PostBusUpdateCountModel extends PostBaseModel {
	public final String reqType = "BusUpdateCount";
	public PostBusQueryData datas = new PostBusQueryData();
}
