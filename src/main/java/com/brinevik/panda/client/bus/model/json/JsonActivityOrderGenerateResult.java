/*
 * Order data returned when an activity-route order is created: ids, amount, payment countdown,
 * route, boarding and alighting stops, and a full-seat flag.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonActivityOrderGenerateResult {

	public int orderId;
	public String orderNumber;
	public int orderAmount;		// 订单金额
	public int orderPayingRemainTime;// 订单待支付剩余时间（秒）
	
	public String routeId;      // 线路id
	public String routeName;    // 线路名称
	
	public String upStopName;   // 上车站点名称
    public String downStopTime;	// 下车站点发车时间
    
    public String downStopName;	// 下车站点名称
    public String upStopTime;	// 上车站点发车时间
    
    public boolean seatFull;
}
