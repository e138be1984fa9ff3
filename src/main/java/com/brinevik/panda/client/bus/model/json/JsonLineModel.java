/*
 * Response envelope whose results hold a page of lines for a city.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonLineModel extends JsonBaseModel {

	public JsonLineResult results;
}
