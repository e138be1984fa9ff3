/*
 * Request to pay an order from the passenger's wallet; the payload identifies the order by
 * orderNumber and the payer by passengerId.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostWalletPayModel extends PostBaseModel {
    public final String        reqType = "PassengerMyWalletPay";
    public PostPayWalletData datas   = new PostPayWalletData();

    public class PostPayWalletData {
        public String orderNumber;
        public String passengerId;
    }
}
