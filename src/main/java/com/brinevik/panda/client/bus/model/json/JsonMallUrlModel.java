/*
 * Response envelope whose results carry a single URL string.
 */
package com.brinevik.panda.client.bus.model.json;

/** 获取商城URl */
public class JsonMallUrlModel extends JsonBaseModel {

	public JsonMallUrlData results;
	
	public class JsonMallUrlData {

		public String url;
	}
}
