/*
 * Request to save addresses for a passenger. datas holds the passengerId and a list of
 * PostAddressData entries, and that list stays null until the caller assigns one.
 */
package com.brinevik.panda.client.bus.model.post;

import java.util.List;

public class PostAddressAddModel extends PostBaseModel {

	public final String reqType = "PassengerAddrSave";
	public PostAddressAddData datas;

	public PostAddressAddModel() {
		datas = new PostAddressAddData();
	}

	public class PostAddressAddData {
		public String passengerId;
		public List<PostAddressData> addrs;
	}
}
