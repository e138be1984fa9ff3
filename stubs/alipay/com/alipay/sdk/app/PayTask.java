// Stand-in for the Alipay SDK (payment, not served here): every payment is answered "cancelled"
// (6001, unpaid) unless test code calls testPaid(true); nothing is sent anywhere.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean paid;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** TEST CODE ONLY: true makes later payments succeed (9000); false (the default) cancels them. */
    public static void testPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Pays the order; returns the result as resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo) {
        if (paid) {
            return "resultStatus={9000};memo={支付成功};result={}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }

    /** No Alipay account is signed in on this device. */
    public boolean checkAccountIfExist() {
        return false;
    }
}
