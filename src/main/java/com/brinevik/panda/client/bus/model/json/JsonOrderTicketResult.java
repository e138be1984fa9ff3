package com.brinevik.panda.client.bus.model.json;

public class JsonOrderTicketResult {

	public String orderId; 					// 订单id
	public String orderNumber; 					// 订单号
	/**
	 * This is a String in fen; for example, "800" means 8.00 yuan.
	 */
	public String orderAmount; 					// 支付金额（单位：分）
	public int orderPayingRemainTime; 			// 订单待支付剩余时间（秒）
	public int takeType; 						// 取票类型（1-乘车码，2-车票）
	
	public String routeId;						// 路线id
	public String routeName;					// 路线名称
	public String upStopName;					// 上车站点名称
	public String upStopTime;					// 上车站点发车时间
	public String downStopName;					// 下车站点名称
	public String downStopTime;					// 下车站点发车时间
	
	/**
	 * The return-leg fields here have no down-stop time, unlike JsonOrderPay.
	 */
	public String secondRouteId;				// 回程路线Id
	public String secondRouteName;				// 回程路线名称
	public String secondUpStopName;				// 回程上车名称
	public String secondDownStopName;			// 回程下车站点名称
	public String secondUpStopTime;				// 回程上车站点发车时间
	public String validDate;					// 有效的日期
	
}
