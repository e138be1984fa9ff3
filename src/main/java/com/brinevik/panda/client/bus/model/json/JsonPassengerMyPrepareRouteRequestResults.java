/*
 * One page of route requests; for example count 45 with row 10 spans five pages.
 */
package com.brinevik.panda.client.bus.model.json;

import java.util.List;

public class JsonPassengerMyPrepareRouteRequestResults {

	public int page;   //(必须)当前请求页
	public int row;   //(必须)每页行数
	public int count;   //(必须)中数据总行数
	public List<JsonPassengerMyPrepareRouteRequest> requests;//查询的数据
}
