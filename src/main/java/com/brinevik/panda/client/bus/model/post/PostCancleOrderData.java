/*
 * Body identifying an order to cancel by both orderId and orderNumber.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostCancleOrderData {
	public String passengerId;
	public String orderId;
	public String orderNumber;
}
