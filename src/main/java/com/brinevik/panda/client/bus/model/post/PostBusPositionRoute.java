/*
 * One route entry of a position request, holding a route id, ticketCls and a stop id.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostBusPositionRoute {
	public String routeId;
	public int ticketCls;
	public String stopId;
}
