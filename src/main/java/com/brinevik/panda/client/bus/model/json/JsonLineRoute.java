package com.brinevik.panda.client.bus.model.json;

import java.io.Serializable;
import java.util.List;

public class JsonLineRoute implements Serializable {

	public String routeId;			// 路线ID
	public String routeName; 		// 路线名称
	public String startStopName; 	// 路线起点站点名称
	public String startTime; 		// 开始时间
	public String endStopName; 		// 路线终点站点名称
	public String endTime; 			// 结束时间
	public int upStopSequence; 		// 起点站点序号
	public int downStopSequence; 	// 终点站点序号
	/**
	 * -1 means not set; 0 and 1 are the states listed. The recruit tag uses 1 and 2 instead.
	 */
	public int routeTag = -1;		// 0-下班，1-上班
	/**
	 * -1 means not set; only 0 and 1 are documented.
	 */
	public int orderStatus = -1;	// 购票状态(0-未购买，1-未开启购票)
	public boolean allowBuy;		// true 可购票，	false--不可购票
	public List<String> stopNames;
}
