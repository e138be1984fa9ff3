/*
 * Response envelope whose results hold the full detail of one line.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonLineDetailModel extends JsonBaseModel {

	public JsonLineDetailResult results;
}
