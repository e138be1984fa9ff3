/*
 * Wraps the list of ticket routes shown for the passenger.
 */
package com.brinevik.panda.client.bus.model.json;

import java.util.List;

public class JsonMyTicketResult {

	public List<JsonTicketRoute> ticketRoutes; // 乘客车票

}
