/*
 * Fetch request that reuses PostAddressData as datas. Fields left unset stay null.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostAddressGetModel extends PostBaseModel {

	public final String reqType = "PassengerAddrGain";
	public PostAddressData datas;

	public PostAddressGetModel() {
		datas = new PostAddressData();
	}

}
