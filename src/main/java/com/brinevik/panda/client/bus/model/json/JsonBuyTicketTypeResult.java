/*
 * Single ticket offer for a route and stop pair, with amounts, type, purchase and seat flags,
 * order date and a return-ticket flag.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonBuyTicketTypeResult {
	public String routeId;
	public String upStopId;
	public String downStopId;
	public int orderAmount;
	public int discountOrderAmount;
	public String ticketType;
	public boolean allowBuy; //是否允许购买
	public boolean seatFull; //是否满座
	public String orderDate; //下单日期
	public boolean buyReturn;//单程线路是否可以买回程票
}
