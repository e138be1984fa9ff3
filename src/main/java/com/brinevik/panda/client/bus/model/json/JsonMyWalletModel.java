/*
 * Response envelope for a passenger's wallet, holding the passenger id, an integral value and a
 * float wallet amount.
 */
package com.brinevik.panda.client.bus.model.json;

/** 获取乘客钱包信息 */
public class JsonMyWalletModel extends JsonBaseModel {

	public JsonMyWalletData results;
	
	public class JsonMyWalletData {
		
		public String passengerId;
		public int integral;
		public float walletAmount;
	}
}
