/*
 * One page of routes for a passenger and city, with paging fields.
 */
package com.brinevik.panda.client.bus.model.json;

import java.util.List;

public class JsonLineResult {

	public String passengerId;
	public int page;
	public int row;
	public int count;
	public String cityCode;

	public List<JsonLineRoute> routes;
}
