/*
 * Response envelope whose results hold the logged-in passenger's id, name and image.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonLoginModel extends JsonBaseModel {

	public JsonLoginResult results;
}
