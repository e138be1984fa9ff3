/*
 * Response envelope for saved addresses; results pair the passenger id with address entities from
 * the dao entity package.
 */
package com.brinevik.panda.client.bus.model.json;

import com.brinevik.panda.client.bus.dao.entity.AddressEntity;

import java.util.List;

/** 获取常用地址 */
public class JsonGetAddressModel extends JsonBaseModel {

	public JsonAddressListMode results;
	
	public class JsonAddressListMode {

		public String passengerId;
		public List<AddressEntity> addrs;
	}
}
