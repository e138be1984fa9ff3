/*
 * Declares only a callback interface for requesting and verifying a security code, plus an error
 * report.
 */
package com.brinevik.panda.client.bus.util;

/**
 * 短信验证
 */
public class SMSUtils {

    public interface SecurityCodeListener {
        void onGetSecurityCode();
        void onVarifySecurityCode();
        void onError(String description);
    }

}
