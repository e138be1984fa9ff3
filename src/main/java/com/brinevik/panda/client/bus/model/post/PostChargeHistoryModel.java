/*
 * Request for a passenger's wallet history, one page at a time. datas starts at page 1 with 10
 * rows, and its passengerId is left null for the caller to set.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostChargeHistoryModel extends PostBaseModel {
    public final String reqType;
    public PostChargeHistory datas;

    public PostChargeHistoryModel() {
        reqType = "PassengerMyWalletDetail";
        datas = new PostChargeHistory();
    }

    public class PostChargeHistory {

        public int page = 1;
        public int row = 10;
        public String passengerId;
    }
}
