/*
 * Response envelope whose results carry one message count.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonMessageCountModel extends JsonBaseModel {

	public JsonMessageCountData results;
	
	public class JsonMessageCountData {
		public int count;
	}
}
