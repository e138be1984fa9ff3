/*
 * Response envelope whose results hold the passenger's ticket routes.
 */
package com.brinevik.panda.client.bus.model.json;

// 我的车票
public class JsonMyTicketModel extends JsonBaseModel {

	public JsonMyTicketResult results;
}
