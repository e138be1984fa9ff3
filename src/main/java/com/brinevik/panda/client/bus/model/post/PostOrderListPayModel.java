/*
 * Paid-order list request sharing PostOrderListData with the unpaid variant.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostOrderListPayModel extends PostBaseModel {
    public final String reqType = "PassengerOrderPaid";
    public PostOrderListData datas = new PostOrderListData();
}
