/*
 * Response envelope whose results hold the newly created ticket order.
 */
package com.brinevik.panda.client.bus.model.json;

/** 购票订单生成*/
public class JsonOrderTicketModel extends JsonBaseModel {

	public JsonOrderTicketResult results;
}
