/*
 * Return-route request pairing the fixed reqType with an empty PostGetReturnLineData.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostGetReturnLineModel extends PostBaseModel {
	public final String reqType = "PassengerRouteReturn";
	public PostGetReturnLineData datas;

	public PostGetReturnLineModel() {
		datas = new PostGetReturnLineData();
	}

}
