/*
 * Route detail request. reqType is not final, and datas is created in the constructor.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostLineDetailModel extends PostBaseModel {
	public String reqType = "PassengerRouteDetail";
	public PostLineDetailData datas;

	public PostLineDetailModel() {
		datas = new PostLineDetailData();
	}
}
