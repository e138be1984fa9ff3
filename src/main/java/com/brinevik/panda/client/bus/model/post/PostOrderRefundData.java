/*
 * Refund payload naming the passenger and the order, both as strings.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostOrderRefundData {
    public String passengerId;
    public String orderNumber;
}
