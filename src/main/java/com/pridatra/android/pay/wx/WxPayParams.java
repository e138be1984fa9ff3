/*
 * Holds the seven string values of one WeChat payment request. Each getter and setter copies its
 * field with no checks or conversion, so any value not set stays null.
 */
package com.pridatra.android.pay.wx;

/**
 * The server's prepay answer that WXpay.sendPayReq turns into WeChat's PayReq.
 */
public class WxPayParams {
    /**
     * All values, the timestamp included, are kept as strings, so nothing here parses or formats
     * numbers. The underscored names stand as they are and the accessors follow them, as in
     * getMch_id and getPay_sign.
     */
    private String appid;
    private String mch_id;
    private String prepay_id;
    private String package_val;
    private String pay_nonce_str;
    private String pay_timestamp;
    private String pay_sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public String getPackage_val() {
        return package_val;
    }

    public void setPackage_val(String package_val) {
        this.package_val = package_val;
    }

    public String getPay_nonce_str() {
        return pay_nonce_str;
    }

    public void setPay_nonce_str(String pay_nonce_str) {
        this.pay_nonce_str = pay_nonce_str;
    }

    public String getPay_timestamp() {
        return pay_timestamp;
    }

    public void setPay_timestamp(String pay_timestamp) {
        this.pay_timestamp = pay_timestamp;
    }

    public String getPay_sign() {
        return pay_sign;
    }

    public void setPay_sign(String pay_sign) {
        this.pay_sign = pay_sign;
    }
}
