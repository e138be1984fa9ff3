/*
 * Wallet top-up request. datas holds the passenger, an amount and a payType, which the ALI and WX
 * constants supply as "A" or "W".
 */
package com.brinevik.panda.client.bus.model.post;

public class PostChargeModel extends PostBaseModel {
	public final String reqType;
	public PostChargeData datas;
	public static final String ALI="A";
	public static final String WX="W";
	
	public PostChargeModel(){
		reqType="PassengerMyWalletRecharge";
		datas = new PostChargeData();
	}
	
	public class PostChargeData{
		public String passengerId;
		/**
		 * A float cannot hold every decimal amount exactly; 0.1, for example, is stored as a
		 * nearby binary value.
		 */
		public float amount;
		public String payType;
	}
}
