/*
 * Response envelope whose results describe one ticket offer for a route.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonBuyTicketTypeModel extends JsonBaseModel {

	public JsonBuyTicketTypeResult results;
}
