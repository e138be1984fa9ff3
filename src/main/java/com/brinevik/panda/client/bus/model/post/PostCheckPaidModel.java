/*
 * Payment-status request sent for one order. datas carries the passenger and order number, and its
 * empty constructor sets nothing, so both start null.
 */
package com.brinevik.panda.client.bus.model.post;

/**
 * 检测是否支付成功。
 */
public class PostCheckPaidModel extends PostBaseModel {
	
	public final String reqType="PassengerOrderPaidCheck";
	public PostCheckPaidData datas;

	public PostCheckPaidModel() {
		datas = new PostCheckPaidData();
	}
	
	public class PostCheckPaidData {
		public String passengerId;
		public String orderNumber;
		public PostCheckPaidData() {
		}
	}
}
