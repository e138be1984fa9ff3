/*
 * Delete request that reuses PostAddressData as datas. Fields left unset stay null.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostAddressDeleteModel extends PostBaseModel {

	public final String reqType = "PassengerAddrDel";
	public PostAddressData datas;

	public PostAddressDeleteModel() {
		datas = new PostAddressData();
	}

}
