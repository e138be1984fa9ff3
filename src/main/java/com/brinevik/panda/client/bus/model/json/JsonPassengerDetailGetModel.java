/*
 * Response envelope whose results hold the passenger's id, name and gender.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonPassengerDetailGetModel extends JsonBaseModel {

	public JsonPassengerDetailGetResult results;
}
