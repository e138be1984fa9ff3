/*
 * Reads string values from the application's own manifest meta-data, and getWxAppId fetches the
 * entry stored under the key WX_APP_ID.
 */
package com.pridatra.android.pay.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PayUtil {


    public static final String WX_APP_ID = "WX_APP_ID";

    public static String getWxAppId( Context context ) {
        return getMetaData(context, WX_APP_ID);
    }

    /**
     * Returns null when the application has no meta-data bundle or the key is absent. It also
     * returns null when the package lookup throws, after only printing the stack trace.
     */
    public static String getMetaData( Context context, String metaKey ) {
        String mData = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                mData = appInfo.metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // should not exception
            e.printStackTrace();
        }
        return mData;
    }
}
