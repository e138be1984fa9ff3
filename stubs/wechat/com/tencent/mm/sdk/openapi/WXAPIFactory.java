// Stand-in for the old WeChat SDK (payment, not served here): makes the WeChat handle. Payments are
// answered "cancelled" (unpaid) unless test code calls testPaid(true).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    static boolean paid;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StubWXAPI(context, appId);
    }

    /** TEST CODE ONLY: true makes later payments succeed (errCode 0); false (the default) cancels them. */
    public static void testPaid(boolean isPaid) {
        paid = isPaid;
    }
}
