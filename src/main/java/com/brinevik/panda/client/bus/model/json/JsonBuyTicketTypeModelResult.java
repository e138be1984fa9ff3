/*
 * Ticket type prices for one route: each entry pairs boarding and alighting stops with a normal
 * and a discounted amount, a type, a purchase permission and seat status.
 */
package com.brinevik.panda.client.bus.model.json;

import java.io.Serializable;
import java.util.List;

public class JsonBuyTicketTypeModelResult implements Serializable {
	public String routeId;
	public List<JsonTicketType> ticketTypePrices;

	public class JsonTicketType implements Serializable {
		public String upStopId;
		public String downStopId;
		public int orderAmount;
		public int discountOrderAmount;
		public String ticketType;
		public String ticketTypeName;
		public boolean allowBuy; //是否允许购买
		public boolean seatFull; //是否满座
		public String orderDate; //下单日期
	}
}
