/*
 * Response envelope whose results hold the new passenger's ids and name.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonRegisterModel extends JsonBaseModel {

	public JsonRegisterResult results;
}
