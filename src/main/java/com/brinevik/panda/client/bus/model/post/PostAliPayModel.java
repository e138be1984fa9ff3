/*
 * Request that creates a payment order from a trade number, subject and body set on datas. The
 * inner class's empty constructor adds no defaults, so all three start null.
 */
package com.brinevik.panda.client.bus.model.post;

public class PostAliPayModel extends PostBaseModel {

    public final String reqType = "AliPayUnifiedOrder";

    public PostAliPayData datas;

    public PostAliPayModel() {
        datas = new PostAliPayData();
    }

    public class PostAliPayData  {
        public String outTradeNo; //商户订单号
        public String subject; //商品的标题/交易标题/订单标题/订单关键字等 String(128)
        public String body;    //对一笔交易的具体描述信息

        public PostAliPayData() {}

    }
}
