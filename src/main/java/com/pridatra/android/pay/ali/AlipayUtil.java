/*
 * Thin static wrappers around the Alipay SDK's PayTask. payOrder hands an order string to the SDK
 * and returns its raw result string. checkAliPay asks a fresh PayTask whether an account exists.
 * payResult pulls the resultStatus out of a Result built from a message when the case is
 * SDK_PAY_FLAG.
 */
package com.pridatra.android.pay.ali;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

public class AlipayUtil {

    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_CHECK_FLAG = 2;
    public static final int RESULT_CHECK_OK = 3;
    public static final int RESULT_CHECK_ERROR = 4;
    public static final int RESULT_OTHER = 5;
    public static final String RESULT_PAY_OK = "9000";
    public static final String RESULT_PAY_WAIT = "8000";
    public static final String RESULT_PAY_CANCEL = "6001";
    public static final String RESULT_PAY_ERROR = "7000";


    /**
     * Any case other than SDK_PAY_FLAG yields an empty string. For SDK_PAY_FLAG, msg must be a
     * String or the cast throws ClassCastException.
     */
    public static String payResult( int cases, Object msg ) {
        String str;
        switch( cases ) {
            case SDK_PAY_FLAG:
                Result resultObj = new Result((String) msg);
                str = resultObj.resultStatus;
                break;
            default:
                str = "";
                break;
        }

        return str;
    }

    /**
     * A new PayTask is built for each call, so no state is kept between calls.
     */
    public static boolean checkAliPay(Activity act) {
        PayTask payTask = new PayTask(act);
        boolean isExist = payTask.checkAccountIfExist();
        return isExist;
    }

    public static String payOrder(Activity act, String orderInfo) {
        PayTask alipay = new PayTask(act);
        String result = alipay.pay(orderInfo);
        return result;
    }
}
