/*
 * Sends WeChat payment requests through the SDK's IWXAPI. The constructor creates the API object,
 * reads the app id from manifest meta-data through PayUtil and registers it. sendPayReq then
 * copies the prepared fields from WxPayParams into a PayReq and sends it. Construction throws
 * IllegalArgumentException when that meta-data id is missing or empty, so a WXpay never exists
 * without a registered id.
 */
package com.pridatra.android.pay.wx;

import android.content.Context;
import android.text.TextUtils;

import com.pridatra.android.pay.utils.PayUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

public class WXpay {
    final IWXAPI msgApi;
    /**
     * Holds the last request built by sendPayReq and is replaced on every call.
     */
    PayReq req;
    Map<String, String> resultunifiedorder;
    private Context mContext;
    private String appId;

    public WXpay( Context context ) {
        mContext = context;
        msgApi = WXAPIFactory.createWXAPI(context, null);
        appId = getAppId();
        // 将该app注册到微信
        msgApi.registerApp(appId);
    }

    /**
     * The request's appId comes from params, while registration reuses the id cached from
     * meta-data at construction.
     */
    public void sendPayReq( WxPayParams params ) {
        req = new PayReq();
        req.appId = params.getAppid();
        req.partnerId = params.getMch_id();
        req.prepayId = params.getPrepay_id();
        req.packageValue = params.getPackage_val();
        req.nonceStr = params.getPay_nonce_str();
        req.timeStamp = params.getPay_timestamp();
        req.sign = params.getPay_sign();
        // 将该app注册到微信
        msgApi.registerApp(appId);
        // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
        msgApi.sendReq(req);
    }

    public boolean wxInstalled() {
        return msgApi.isWXAppInstalled();
    }

    /**
     * TextUtils.isEmpty treats both null and "" as missing, so either case makes this throw.
     */
    private String getAppId() {
        String appId = PayUtil.getWxAppId(mContext);
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("weixin app id can not be null");
        }
        return appId;
    }

}
