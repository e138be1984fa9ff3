package com.brinevik.panda.client.bus.model.json;

import java.io.Serializable;
import java.util.List;

// 获取招募线路列表
public class JsonRecruitLineListRoutes  implements Serializable {

	public String id;				// 路线ID
	public String name; 			// 路线名称
	public String startStopName; 	// 路线起点站点名称
	public String startStopTime; 	// 开始时间
	public String endStopName; 		// 路线终点站点名称
	public String endStopTime; 		// 结束时间
	
	public List<String> stopNames; 	//站点名称
	/**
	 * The distances are whole metres from the passenger to the chosen stops.
	 */
	public int upNearyDistance; 	//乘客上车点距离(米)
	public int downNearyDistance;	//乘客下车点距离(米)
	public String upStopName; 		//乘客上车站点名称
	public String downStopName; 	//乘客下车站点名称
	
	public int upStopSequence; 		//乘客上车站点序号
	public int downStopSequence; 	//乘客下车站点序号
	
	/**
	 * Each value is a single bit, so a type can be tested with a mask such as (tag & 4) != 0. This
	 * encoding differs from routeTag in JsonLineRoute.
	 */
	public int tag; // 线路类型（1-上班线，2-下班线，4-接驳线，8-包车线，16-专线）
	public int seatCount; 			// 座位数
	public int passengerCount; 		// 报名人数
	public boolean isEnrolled; 		// 是否报名
}
