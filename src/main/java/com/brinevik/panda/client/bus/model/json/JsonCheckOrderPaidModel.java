/*
 * Response envelope reporting an order's payment check: voucher amount used, wallet amount, paid
 * tag and paying amount.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonCheckOrderPaidModel extends JsonBaseModel {

	public JsonCheckOrderPaidData results;
	
	public class JsonCheckOrderPaidData {

		public String orderNumber;
		public int usedVoucherAmount;
		public float walletAmount;
		public int paidTag;
		public float payingAmount;
	}
}
