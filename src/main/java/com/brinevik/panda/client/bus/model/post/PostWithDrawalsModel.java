/*
 * Wallet transfer request; transferAmount is an int, so it is 0 when unset and cannot hold
 * fractional amounts.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostWithDrawalsModel extends PostBaseModel {
    public final String            reqType = "PassengerMyWalletTransfer";
    public PostWithDrawalsData datas   = new PostWithDrawalsData();

    public class PostWithDrawalsData {
        public String passengerId;
        public int    transferAmount; //转账金额
    }
}
