/*
 * Response envelope whose results hold the stops of an activity route.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonActivityStopGainModel extends JsonBaseModel {

	public JsonActivityStopGainResult results;
}
