/*
 * One page of recruiting line entries for a city, with paging fields.
 */
package com.brinevik.panda.client.bus.model.json;

import java.util.List;

public class JsonRecruitLineListResult {
	public int page;
	public int row;
	public int count;
	public String cityCode;

	public List<JsonRecruitLineListRoutes> routes;
}
