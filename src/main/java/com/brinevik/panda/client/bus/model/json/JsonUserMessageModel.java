/*
 * Response wrapper whose results field carries one page of user messages as a
 * JsonUserMessageResult.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonUserMessageModel extends JsonBaseModel {

	public JsonUserMessageResult results;

}
