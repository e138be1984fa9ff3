package com.brinevik.panda.client.bus.model.post;

/**
 * The data of the bus-query requests; each request sets only the fields it needs, and Gson leaves
 * out the others.
 */
public class PostBusQueryData {
	/** 搜索关键字 */
	public String key;
	/** 站点名 */
	public String stopName;
	/** 线路id */
	public Long routeId;
	/** 纠错类型 */
	public String type;
	/** 线路名 */
	public String routeName;
	/** 详情 */
	public String detail;
	/** 联系电话 */
	public String phone;
	/** 所在位置 */
	public Double lat;
	public Double lng;
}
