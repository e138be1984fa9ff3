/*
 * Payment-order request for one order: passengerId and orderNumber identify it, voucherId names a
 * voucher, and body and detail hold descriptive text.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostWxPayModel extends PostBaseModel {
    public final String            reqType = "WxPayUnifiedorder";
    public PostWxPayData datas   = new PostWxPayData();

    public class PostWxPayData {
        public String passengerId;
        public String orderNumber;
        public String voucherId; //优惠券id
        public String body; // 购票描述
        public String detail; // 购票详情
    }
}
