/*
 * One ticket or wallet top-up order as shown in order lists, covering an outbound leg, an optional
 * second leg, status codes and payment details. Constants give display labels for ticket types and
 * pair each payType code with a payment method label: 0 back office, 2 Alipay, 4 WeChat, 6 wallet.
 * Amounts here are strings in fen, unlike the int amounts of other responses.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonOrderPay {

	/**
	 * Labels for weekly, monthly, daily and activity-line tickets.
	 */
	public static final String TICKET_TYPE_VAL_W = "周票";
	public static final String TICKET_TYPE_VAL_M = "月票";
	public static final String TICKET_TYPE_VAL_D = "日票";
	public static final String TICKET_TYPE_VAL_A = "活动专线票";

	/**
	 * Each KEY is a payType code paired with the VAL label below it; codes are strings, so compare
	 * them with equals rather than ==.
	 */
	public static final String PAY_TYPE_KEY_SYS = "0";
	public static final String PAY_TYPE_VAL_SYS = "后台";
	
	public static final String PAY_TYPE_KEY_ALI = "2";
	public static final String PAY_TYPE_VAL_ALI = "支付宝";
	
	public static final String PAY_TYPE_KEY_WX = "4";
	public static final String PAY_TYPE_VAL_WX = "微信";
	
	public static final String PAY_TYPE_KEY_WALLET = "6";
	public static final String PAY_TYPE_VAL_WALLET = "钱包";
	
	public String orderId;					// 订单id
	public String orderNumber;				// 订单号
	/**
	 * Held as text, so parse before arithmetic; for example "1500" fen is 15.00 yuan.
	 */
	public String payAmount;				// 支付金额（单位：分）
	public String routeId;					// 路线id
	public String routeName;				// 路线名称
	public String upStopId;					// 上车Id
	public String upStopName;				// 上车站点名称
	public String upStopTime;				// 上车站点发车时间
	public String downStopId;				// 下车Id
	public String downStopName;				// 下车站点名称
	public String downStopTime;				// 下车站点发车时间
	
	public String secondRouteId; 			// 回程路线id
	public String secondRouteName; 			// 回程路线名称
	public String secondUpStopId; 			// 回程上车Id
	public String secondUpStopName; 		// 回程上车名称
	public String secondUpStopTime; 		// 回程上车站点发车时间
	public String secondDownStopId; 		// 回程下车Id
	public String secondDownStopName; 		// 回程下车站点名称
	public String secondDownStopTime; 		// 回程下车站点发车时间
	
	public int status; 						// 0:进行中   1:已完成
	public int orderCls; 					// 订单类别（0-车票订单，1-钱包充值订单）
	public int orderStatus; 				// 订单状态（0-关闭，1-待支付，2-已支付）
	public int remainPayingSeconds;		 	// 订单待支付剩余时间（秒）
	public int takeType; 					// 取票类型（1-乘车码，2-车票）
	public String ticketType; 				// 车票类型
	
	public String createDate; 				// 创建时间
	public String payDate; 					// 支付时间
	public String payType; 					// 支付类型
	public String cityCode; 				// 城市代码
}
