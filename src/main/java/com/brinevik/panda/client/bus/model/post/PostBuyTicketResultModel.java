/*
 * Request reporting a paid order back to the server. datas carries the passenger, order number,
 * voucherId and a statusCode string, all null until the caller sets them.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostBuyTicketResultModel extends PostBaseModel {

	public final String reqType = "PassengerOrderPaidCall";
	public PostBuyTicketResult datas;

	public PostBuyTicketResultModel() {
		datas = new PostBuyTicketResult();
	}

	public class PostBuyTicketResult {
		public String passengerId;
		public String orderNumber;
		public String voucherId;
		public String statusCode;

	}
}
