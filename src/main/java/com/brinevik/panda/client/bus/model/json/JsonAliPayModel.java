/*
 * Response envelope carrying Alipay order data and the order number it belongs to.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonAliPayModel extends JsonBaseModel {

	public JsonAliPapData results;
	
	public class JsonAliPapData {
		public String alipayUnifiedorderResponseData;
		public String orderNumber;
	}

}
