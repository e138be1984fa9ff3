/*
 * Response wrapper for a wallet payment. Its results carry the passenger, the remaining amount as
 * a string, and the order number.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonWalletPayModel extends JsonBaseModel {
	public JsonWalletPayData results;
	public class JsonWalletPayData {
		public String passengerId;
		public String remainAmount;
		public String orderNumber;
	}
}
