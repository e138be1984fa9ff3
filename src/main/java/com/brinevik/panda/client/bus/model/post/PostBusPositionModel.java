/*
 * Request for realtime vehicle positions whose datas starts with an empty route list ready to
 * fill.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostBusPositionModel extends PostBaseModel {
	public final String reqType = "PassengerGainRealtime";

	public PostBusPositionData datas;

	public PostBusPositionModel() {
		datas = new PostBusPositionData();
	}
}
