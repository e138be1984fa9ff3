// Stand-in for the iFlytek speech SDK (speech engine, not served here): the SDK set-up, which only
// keeps the parameters it is given ("appid=...,key=value").
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }

    /** The set-up made by createUtility, or null before it. */
    public static SpeechUtility getUtility() {
        return utility;
    }

    /** The value of one "key=value" of the set-up parameters, or null. */
    public String getParameter(String key) {
        if (params == null) {
            return null;
        }
        for (String pair : params.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals(key)) {
                return pair.substring(eq + 1).trim();
            }
        }
        return null;
    }
}
