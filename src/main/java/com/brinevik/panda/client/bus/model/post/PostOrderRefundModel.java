/*
 * Order refund request; callers fill datas.passengerId and datas.orderNumber before sending.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostOrderRefundModel extends PostBaseModel {
    public final String reqType = "PassengerOrderRefund";
    public PostOrderRefundData datas = new PostOrderRefundData();
}
