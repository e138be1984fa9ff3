/*
 * Update request that reuses PostAddressData as datas, the same shape as the get and delete
 * requests.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostAddressUpdateModel extends PostBaseModel {

	public final String reqType = "PassengerAddrUpdate";
	public PostAddressData datas;
	
	public PostAddressUpdateModel() {
		datas = new PostAddressData();
	}

}
