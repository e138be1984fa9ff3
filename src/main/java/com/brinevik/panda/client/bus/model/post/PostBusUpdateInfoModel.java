/*
 * Query model tagged "BusUpdateInfo"; its parameters are set in datas.
 */
package com.brinevik.panda.client.bus.model.post;

/**
 * 当前城市的线路更新。
 */
public class PostBusUpdateInfoModel extends PostBaseModel {
	public final String reqType = "BusUpdateInfo";
	public PostBusQueryData datas = new PostBusQueryData();
}
