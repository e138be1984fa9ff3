/*
 * Unpaid-order list request; it differs from PostOrderListPayModel only in its reqType.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostOrderListNoPayModel extends PostBaseModel {
    public final String reqType = "PassengerOrderPaying";
    public PostOrderListData datas = new PostOrderListData();
}
