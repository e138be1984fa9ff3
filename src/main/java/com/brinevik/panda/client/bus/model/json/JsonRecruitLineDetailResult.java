/*
 * Detail of a recruiting line: end stops and times, monthly price, distance, duration, seat and
 * sign-up counts, an enrolment flag, paths, reminders and stops.
 */
package com.brinevik.panda.client.bus.model.json;

import java.util.List;

public class JsonRecruitLineDetailResult {

	public String routeId;			// 线路id
	public String routeName;		// 线路名称
	public String startStopName;		// 上车站点名称
	public String startStopTime;		// 上车站点发车时间
	public String endStopName;		// 下车站点名称
	public String endStopTime;		// 下车站点发车时间
	
	public int monthTicket;			// 月票(分)
	public int distance;			// 距离(米)
	/**
	 * Seconds, so 5400 means 1.5 hours.
	 */
	public int duration;	 		// 时长(秒)
	public int seatCount;	 		// 座位数(个)
	public int passengerCount;		// 报名人数(个)
	public boolean isEnrolled;
	
	public List<String> routePaths;
	public List<String> routeReminds;
	public List<JsonRouteStopModel> routeStops;// 站点列表【站点序号】
}
