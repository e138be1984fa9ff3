/*
 * Response envelope whose results split orders into paying and paid lists.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonOrderListPayModel extends JsonBaseModel {

	public JsonOrderListResult results;
	
}
