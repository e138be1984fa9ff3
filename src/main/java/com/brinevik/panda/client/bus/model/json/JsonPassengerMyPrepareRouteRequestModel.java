/*
 * Response envelope whose results hold a page of the passenger's route requests.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonPassengerMyPrepareRouteRequestModel extends JsonBaseModel {

	public JsonPassengerMyPrepareRouteRequestResults results;
}
