/*
 * Body for ticket options on a route between two stops, with a ticketType such as "D" or "M".
 */
package com.brinevik.panda.client.bus.model.post;

public class PostBuyTicketTypeDate {
	public String passengerId;
	public String routeId;
	public String upStopId;
	public String downStopId;
	public String ticketType;
}
