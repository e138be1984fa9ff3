package com.brinevik.panda.client.bus.model.json;

import java.util.List;

public class JsonLineDetailResult {

	public String routeId;			// 线路id
	public String routeName;		// 线路名称
	public String startStopName;		// 上车站点名称
	public String startStopTime;		// 上车站点发车时间
	public String endStopName;		// 下车站点名称
	public String endStopTime;		// 下车站点发车时间
	/**
	 * The units differ within this class: monthTicket is in yuan and dayTicket in fen.
	 */
	public float monthTicket;		// 月票(元)
	public float dayTicket;			// 日票(分)
	/**
	 * This is a String in hundreds of metres; for example, "12" means 1200 m.
	 */
	public String distance;			// 距离(百米)
	public String duration;	 		// 时长(h)
	public int stopSequence;	 		// 经过的站点数量(个)
	public float gradeAvg;			// 评分
	public int commentCount;		// 评论总数(条)
	public int remainTicketCount; 	// 剩余票数(张)
	
	public String groupChatId;		// 聊天群Id
	
	public String leasecompanyName;	//实际运营线路的车队名称
	public List<String> routePaths;
	public List<String> routeReminds;
	public List<JsonRouteStopModel> routeStops;// 站点列表【站点序号】
}
