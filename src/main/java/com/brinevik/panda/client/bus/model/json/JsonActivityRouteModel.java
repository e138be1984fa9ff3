/*
 * Response envelope whose results hold a page of activity routes.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonActivityRouteModel extends JsonBaseModel {

	public JsonActivityRouteResult results;
}
