/*
 * Check on an order that is still being paid: the payload identifies the order by orderId and
 * orderNumber and adds voucherPassengerId, all strings left null until set.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostOrderCheckModel extends PostBaseModel {
    public final String                  reqType = "PassengerOrderPayingCheck";
    public PostOrderCheckModel.PostOrderCheckData   datas   = new PostOrderCheckModel.PostOrderCheckData();

    public class PostOrderCheckData {
        public String orderId;
        public String orderNumber;
        public String voucherPassengerId;
    }
}
