/*
 * Response wrapper for a payment order request. Its results hold the prepay id, app and merchant
 * ids, nonce, timestamp, signature and package value. Every field is a String, including
 * pay_timestamp, so any numeric use requires parsing first.
 */
package com.brinevik.panda.client.bus.model.json;

public class JsonWxPayModel extends JsonBaseModel {

    /**
     * results :  {"prepay_id":"wx201605141653257fe8654ac00347255550","code_url":"","err_code":"","return_code":"SUCCESS","appid":"<WX_APP_ID>","return_msg":"OK","mch_id":"<MCH_ID>","pay_nonce_str":"JFumOMJt78K3Jofg3IPH12xtpxxQOVGy","err_code_des":"","orderNumber":"","result_code":"SUCCESS","pay_timestamp":"1463215479","pay_sign":"C31A9AB618749DE2DFB4EBC56500E6F3","package":"Sign=WXPay"}
     */

    public JsonWxPapData results;

    /**
     * Field names keep the underscore keys from the sample above so that a reader binding by name
     * can fill them. package_val is the one field whose name differs from its key, package.
     */
    public class JsonWxPapData {
        /**
         * prepay_id : wx201605141653257fe8654ac00347255550
         * code_url :
         * err_code :
         * return_code : SUCCESS
         * appid : <WX_APP_ID>
         * return_msg : OK
         * mch_id : <MCH_ID>
         * pay_nonce_str : JFumOMJt78K3Jofg3IPH12xtpxxQOVGy
         * err_code_des :
         * orderNumber :
         * result_code : SUCCESS
         * pay_timestamp : 1463215479
         * pay_sign : C31A9AB618749DE2DFB4EBC56500E6F3
         * package : Sign=WXPay
         */

        public String prepay_id;
        public String code_url;
        public String err_code;
        public String return_code;
        public String appid;
        public String return_msg;
        public String mch_id;
        public String pay_nonce_str;
        public String err_code_des;
        public String orderNumber;//充值订单Id
        public String result_code;
        public String pay_timestamp;
        public String pay_sign;
        public String package_val;//package是关键字，用package_val来代替
    }
}
