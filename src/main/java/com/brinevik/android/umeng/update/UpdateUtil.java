/*
 * Starts an Umeng update check with a chosen Wi-Fi-only setting in one of two ways. defaultUpdate
 * lets the library show its own popup, while update turns that popup off and shows UpdateDialog
 * when the check reports status 0. In both, the agent options are set before
 * UmengUpdateAgent.update starts the check.
 */
package com.brinevik.android.umeng.update;

import android.content.Context;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class UpdateUtil {

    /**
     * 友盟更新，使用友盟自带的更新弹窗
     *
     * @param mContext 上下文
     * @param wifiOnly 是否只在WiFi下更新
     */
    public static void defaultUpdate(final Context mContext, boolean wifiOnly) {
        UmengUpdateAgent.setUpdateOnlyWifi(wifiOnly); // true.只在WiFi下更新; false.任何网络环境下都更新.
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.update(mContext);
    }

    /**
     * 友盟更新，带自定义progress等UI
     *
     * @param context 上下文
     * @param wifiOnly 是否只在WiFi下更新
     */
    public static void update(final Context context, boolean wifiOnly) {
        UmengUpdateAgent.setUpdateOnlyWifi(wifiOnly); // true.只在WiFi下更新; false.任何网络环境下都更新.
        // With the library popup off, the listener registered next is where an available update
        // gets shown, so it is set before update starts the check.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
                //返回0,有更新
                if (updateStatus == 0) {
                    // Only status 0 opens the dialog; every other status is ignored without any
                    // message.
                    showUpdateDialog(context, updateResponse);
                }
            }
        });
        UmengUpdateAgent.update(context);
    }

    /**
     * 自定义UpdateDialog展示
     */
    static void showUpdateDialog(Context context, UpdateResponse updateResponse) {
        // The two-argument constructor is needed so findViews has the log, version and size to
        // show.
        UpdateDialog dialog = new UpdateDialog(context, updateResponse);
        dialog.show();
    }
}
