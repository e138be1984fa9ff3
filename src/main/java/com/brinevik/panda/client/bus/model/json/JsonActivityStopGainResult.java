/*
 * Stops of one activity route on a run date, plus the route price.
 */
package com.brinevik.panda.client.bus.model.json;

import java.util.List;

/** 获取活动线路站点 */
public class JsonActivityStopGainResult {

	public String routeId;
	public String runDate;
	public int price;
	
	public List<JsonActivityStopGainResultStop> activityStops;
}
