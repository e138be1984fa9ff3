/*
 * Wallet request for one passenger; the payload is an inner instance created along with its
 * enclosing model, so only passengerId needs setting.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostMyWalletModel extends PostBaseModel {
    public final String reqType = "PassengerMyWallet";
    public PostMyWalletModel.PostMyWalletData datas = new PostMyWalletModel.PostMyWalletData();

    public class PostMyWalletData {
        public String passengerId;
    }
}
