/*
 * Route search request that wraps a fresh PostLineData made in the constructor.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostLineModel extends PostBaseModel {

	public final String reqType = "PassengerRouteSearch";
	public PostLineData datas;
	
	public PostLineModel() {
		datas = new PostLineData();
	}
}
